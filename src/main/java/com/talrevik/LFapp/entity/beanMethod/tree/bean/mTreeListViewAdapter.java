package com.talrevik.LFapp.entity.beanMethod.tree.bean;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.talrevik.LFapp.entity.APPInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The method tree list of the right-hand side: a TreeListViewAdapter (its click listener type
 * is reached as mTreeListViewAdapter.OnTreeNodeClickListener). Its top nodes are the methods: each
 * gets the icon p&lt;method id&gt; and its star rating from APPInfoBean.IconMap and StarMap, other
 * nodes keep icon -1. getFilter().filter("&lt;category key&gt;Location") shows only the methods of
 * that category (a method id is its category key with the last two digits numbering the method).
 */
public abstract class mTreeListViewAdapter<T> extends TreeListViewAdapter<T> implements Filterable {
    /**
     * The method id prefix of the category shown; null shows every method.
     */
    private String category;

    public mTreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                                int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        for (Node node : mAllNodes) {
            // Only top nodes whose names are keys of IconMap become methods. All other nodes keep
            // icon -1 and star 0.
            String id = APPInfoBean.IconMap.get(node.getName());
            if (node.isRoot() && id != null) {
                // getIdentifier gives 0 when no drawable named p<id> exists.
                node.setIcon(context.getResources().getIdentifier("p" + id, "drawable", context.getPackageName()));
                node.setStar(Float.parseFloat(APPInfoBean.StarMap.get(node.getName())));
            }
        }
    }

    @Override
    public void expandOrCollapse(int position) {
        super.expandOrCollapse(position);
        // Rebuilt after the base toggle so the category filter still holds when a node opens or
        // closes.
        mNodes = visibleNodes();
        notifyDataSetChanged();
    }

    private List<Node> visibleNodes() {
        List<Node> result = new ArrayList<>();
        for (Node node : TreeHelper.filterVisibleNode(mAllNodes)) {
            Node top = node;
            // A child row belongs to the category of its top method node, since only top names are
            // keys of IconMap.
            while (!top.isRoot()) {
                top = top.getParent();
            }
            String id = APPInfoBean.IconMap.get(top.getName());
            if (category == null || (id != null && id.startsWith(category))) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // For example, "1203Location" gives the key "1203" and the category "12". A key of
                // two characters or fewer, or no constraint at all, gives null and shows every
                // method.
                String key = constraint == null ? "" : constraint.toString().replace("Location", "");
                results.values = key.length() > 2 ? key.substring(0, key.length() - 2) : null;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so category and mNodes change only there,
                // never in performFiltering.
                category = (String) results.values;
                mNodes = visibleNodes();
                notifyDataSetChanged();
            }
        };
    }
}
