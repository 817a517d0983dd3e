/*
 * Renders each node of a knowledge-point tree as a ListView row for the tree adapter base class,
 * which supplies the node, inflater and context. Nodes with an icon show it with a star rating, a
 * study mark read from shared preferences, and a mastery percentage with a progress bar. Nodes
 * marked with icon -1 get a plain row with those fields cleared. Mastery comes from two static
 * maps on APPInfoBean. The node name selects a key in IconMap, and that key selects a decimal
 * string in MasterMap whose integer part becomes the percentage.
 */
package com.talrevik.LFapp.adapter.treeViewMethod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.Node;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.mTreeListViewAdapter;
import com.talrevik.LFapp.util.SharedPreferencesUtils;

import java.util.List;

public class mTreeAdapter<T> extends mTreeListViewAdapter<T>
{
    public static int item_type = 0;

    /**
     * Declares the same checked exceptions as the superclass constructor it delegates to, so
     * callers must handle them.
     */
    public mTreeAdapter(ListView mTree, Context context, List<T> datas,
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

        // Views are looked up once for each inflated row and cached in its tag; recycled rows
        // reuse the cached holder.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.right_tree_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.star = convertView
                    .findViewById(R.id.ratingbar);
            viewHolder.master = convertView
                    .findViewById(R.id.mastertext);
             viewHolder.cutting_line = convertView
                    .findViewById(R.id.cutting);
            viewHolder.progress = convertView
                    .findViewById(R.id.progress);
            viewHolder.isStudy = convertView.findViewById(R.id.isStudy);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 marks a node without an icon. Such rows show the divider and the name, with
        // no rating, study mark or mastery (a recycled row keeps none of another node's).
        if (node.getIcon() == -1)
        {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.cutting_line.setVisibility(View.VISIBLE);
            viewHolder.label.setText(node.getName());
            viewHolder.star.setRating(0);
            viewHolder.isStudy.setVisibility(View.GONE);
            viewHolder.master.setText("");
            viewHolder.progress.setProgress(0);
        }
        else
        {
            // Both branches make the divider visible, so the divider does not depend on whether
            // the name is in this set.
            if (node.getName().equals("支持类-正确选项答案特点") ||
                    node.getName().equals("问句为不能削弱类方法") ||
                    node.getName().equals("特殊正确选项特点") ||
                    node.getName().equals("假设法") ||
                    node.getName().equals("连环推导") ||
                    node.getName().equals("轴线法") ||
                    node.getName().equals("抓倍数类") ||
                    node.getName().equals("容斥集合-基本题型方法") ||
                    node.getName().equals("鸡兔同笼类") ||
                    node.getName().equals("抽屉问题") ||
                    node.getName().equals("错位排序类方法") ||
                    node.getName().equals("双人双工程问题方法") ||
                    node.getName().equals("青蛙爬井问题方法") ||
                    node.getName().equals("商品问题") ||
                    node.getName().equals("运输最优方法") ||
                    node.getName().equals("盈亏问题") ||
                    node.getName().equals("条件概率方法") ||
                    node.getName().equals("覆盖问题方法") ||
                    node.getName().equals("满杯加水类方法") ||
                    node.getName().equals("数据分配问题") ||
                    node.getName().equals("时钟问题方法") ||
                    node.getName().equals("片头词为时间虚词方法") ||
                    node.getName().equals("结尾为条件从句方法") ||
                    node.getName().equals("全逗号句式方法") ||
                    node.getName().equals("含例子句式方法") ||
                    node.getName().equals("主宾语隐藏处理方法") ||
                    node.getName().equals("含加双引号名词方法") ||
                    node.getName().equals("特殊正确选项标志") ||
                    node.getName().equals("全并列结构解题方法") ||
                    node.getName().equals("看一半扔一半算法") ||
                    node.getName().equals("增长量比大小") ||
                    node.getName().equals("除法混合增率") ||
                    node.getName().equals("跨度增长量速算") ||
                    node.getName().equals("基期比重速算") ||
                    node.getName().equals("求上升或下降实值") ||
                    node.getName().equals("增长率比大小速算法") ||
                    node.getName().equals("多变类") ||
                    node.getName().equals("三视图类"))
            {
                viewHolder.cutting_line.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.cutting_line.setVisibility(View.VISIBLE);
            }
            // The icon is made visible again because a recycled row may have been hidden by the
            // icon -1 branch.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());

            viewHolder.star.setRating(node.getStar());
            // On API 23 and lower, the rating drawable is cast to a LayerDrawable and its layer at
            // index 2 is tinted #FFCD35.
            if (Build.VERSION.SDK_INT <= 23) {
                LayerDrawable stars = (LayerDrawable) viewHolder.star.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#FFCD35"), PorterDuff.Mode.SRC_ATOP);
            }
            viewHolder.label.setText(node.getName());
            // The study mark shows only when the preference under "q" plus the node name holds a
            // non-empty string. A missing key yields the default empty string, which hides the
            // mark.
            if (TextUtils.isEmpty((String) SharedPreferencesUtils.getParam(mContext, "q" + node.getName(), "")))
            {
                viewHolder.isStudy.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.isStudy.setVisibility(View.VISIBLE);
            }

            // Every named node needs entries in both maps, because value is used below without a
            // null check.
            String string = APPInfoBean.IconMap.get(node.getName());
            String value = APPInfoBean.MasterMap.get(string);
            // This is computed before the empty check. For an empty value it is -1, but it is not
            // used in that case.
            int index = value.indexOf(".");

            // An empty mastery string means no mastery yet, so the row shows 0% with an empty bar.
            if (value.equals("")){
                viewHolder.master.setText("0%");
                viewHolder.progress.setProgress(0);
            }else {
                // The integer part before the point is shown. For "12.34" the row shows "12%"
                // with progress 12, for "100.00" (full mastery) "100%" with progress 100.
                if (value.length() == 5){
                    Log.e("0.1",value);
                    String substring = value.substring(0, index);
                    Log.e("0.0",substring);
                    // intValue gives the bar its whole percent.
                    int a = new Double(substring).intValue();
                    viewHolder.master.setText(substring+"%");
                    viewHolder.progress.setProgress(a);
                }else {
                    // Other lengths likewise: for "5.67" the row shows "5%".
                    String substring = value.substring(0, index);
                    int a = new Double(substring).intValue();
                    viewHolder.master.setText(substring+"%");
                    viewHolder.progress.setProgress(a);
                }
            }

        }

        return convertView;
    }

    /**
     * Caches the seven row views found when a row is inflated.
     */
    private final class ViewHolder
    {
        ImageView icon;
        TextView label;
        AppCompatRatingBar star;
        TextView master;
        ImageView cutting_line;
        ProgressBar progress;
        ImageView isStudy;
    }
}
