/*
 * Base adapter that shows a tree as a flat, indented ListView. The constructor turns the data into
 * a sorted list of all nodes through TreeHelper, then keeps a second list of only the visible
 * nodes. Clicking a row toggles its expansion and rebuilds the visible list from the full list.
 * Subclasses build each row's view in getConvertView.
 */
package com.talrevik.LFapp.entity.beanMethod.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<Node> mAllNodes;    //所有节点
    protected List<Node> mNodes;       //可显示节点
    /**
     * Position of the highlighted row; -1 means no row is highlighted.
     */
    public int mSelecte = -1;
    protected LayoutInflater mInflater;
    private OnTreeNodeClickListener onTreeNodeClickListener;


    /**
     * Skips the redraw when the same row is chosen again.
     */
    public void changeSelected(int positon) { //刷新
        if (positon != mSelecte) {
            mSelecte = positon;
            notifyDataSetChanged();
        }
    }
    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }
    /**
     * Leaf nodes are ignored. After a toggle, the visible list is filtered again from mAllNodes,
     * because the nodes shown depend on each parent's expand state.
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);

        if (n != null)//排除空节点
        {
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());
                mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                notifyDataSetChanged();//刷新视图
            }
        }
    }
    //传入树列表、数据源、默认展开节点的等级
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        mContext = context;
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        mInflater = LayoutInflater.from(context);
        // Clearing mSelecte on every click drops any highlight. The listener then receives the
        // node taken from the refreshed visible list at the clicked position.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                expandOrCollapse(position);
                mSelecte = -1;
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position),
                            position);
                }
            }
        });
    }
    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position in the visible list, so it changes whenever nodes
        // expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Indents by depth: a node at level 2 gets 60 px of left padding.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position,
                                        View convertView, ViewGroup parent);

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }
}
