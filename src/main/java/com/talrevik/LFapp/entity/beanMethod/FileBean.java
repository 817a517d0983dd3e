/*
 * Carries one entry for a tree list. The three annotated fields supply the node id, the parent id
 * and the label, and the annotations are kept at runtime so these fields can be found by
 * reflection.
 */
package com.talrevik.LFapp.entity.beanMethod;

import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeNodeId;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeNodeLabel;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeNodePid;

public class FileBean {
    @TreeNodeId
    private int _id;

    @TreeNodePid
    private int parentId;

    @TreeNodeLabel
    private String name;

    public String getName() {
        return name;
    }

    private String desc;
    private long length;
    /**
     * Only these three values are set; a parentId equal to another entry's _id places this entry
     * under it.
     */
    public FileBean(int _id , int parentId , String name)
    {
        this._id = _id ;
        this.parentId = parentId ;
        this.name = name;
    }
}
