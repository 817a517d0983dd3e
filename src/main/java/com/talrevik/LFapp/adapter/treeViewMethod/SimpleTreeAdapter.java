/*
 * Renders each visible tree node as a ListView row for the tree adapter base class, which supplies
 * the node, the inflater and the selected position. Root and leaf nodes get their own text size
 * and weight. The selected row is then highlighted with a blue label and a visible dot.
 */
package com.talrevik.LFapp.adapter.treeViewMethod;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.Node;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>
{

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException
    {
        super(mTree, context, datas, defaultExpandLevel);
    }


    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and has its views cached in the tag; a recycled row reuses
        // its holder.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.activity_list_item, parent, false);


            viewHolder = new ViewHolder();
            viewHolder.label = convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.left_list_dot = convertView
                    .findViewById(R.id.left_list_dot);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(node.getName());
        if (node.isRoot()){
            viewHolder.label.setTextSize(13.0f);
            viewHolder.label.setGravity(Gravity.RIGHT);
            viewHolder.label.setTextColor(Color.parseColor("#666666"));
            viewHolder.label.getPaint().setFakeBoldText(true);
            viewHolder.left_list_dot.setVisibility(View.GONE);
        }

        // This is checked after the root case, so a root node with no children ends up with the
        // leaf styling: 12 sp and not bold.
        if (node.isLeaf()){
            viewHolder.label.setTextSize(12.0f);
            viewHolder.label.setGravity(Gravity.RIGHT);
            viewHolder.label.setTextColor(Color.parseColor("#666666"));
            viewHolder.label.getPaint().setFakeBoldText(false);
            viewHolder.left_list_dot.setVisibility(View.GONE);
        }

        // This runs last, so its colour replaces the grey set above. Every row ends up blue when
        // it is selected, or #333333 otherwise.
        if (mSelecte == position){
            viewHolder.label.setTextColor(Color.parseColor("#357EF8"));
            viewHolder.left_list_dot.setVisibility(View.VISIBLE);
        }else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            viewHolder.label.setTextColor(Color.parseColor("#333333"));
            viewHolder.left_list_dot.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the two views looked up once for each inflated row.
     */
    private final class ViewHolder
    {
        ImageView left_list_dot;
        TextView label;
    }
}
