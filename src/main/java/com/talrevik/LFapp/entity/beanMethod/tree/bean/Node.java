package com.talrevik.LFapp.entity.beanMethod.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree list: id, parent id and label from the annotated data fields, its place in
 * the tree, whether it is expanded, and what its row shows (icon, -1 for none; star rating).
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    /**
     * -1 means no icon. mTreeListViewAdapter sets a drawable id on top method nodes.
     */
    private int icon = -1;
    private float star;
    private boolean isExpand = false;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isParentExpand() {
        // True for roots, so top nodes are always visible.
        return parent == null || parent.isExpand();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public int getLevel() {
        // Walks up to the root on every call: a root is level 0 and its grandchild is level 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses its whole subtree.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Only collapsing recurses. Expanding leaves the children as they were, so a reopened node
        // shows its children collapsed.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }
}
