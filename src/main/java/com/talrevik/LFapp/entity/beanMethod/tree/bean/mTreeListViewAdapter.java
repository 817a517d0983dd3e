package com.talrevik.LFapp.entity.beanMethod.tree.bean;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * The method tree list of the right-hand side: a TreeListViewAdapter (its click listener type
 * is reached as mTreeListViewAdapter.OnTreeNodeClickListener).
 */
public abstract class mTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    public mTreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                                int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
