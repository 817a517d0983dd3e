/*
 * Adapts a list of labels to rows that each show a text and a selection mark, colouring the text
 * by a parallel array of selected flags. The caller owns both arrays and the click callback. The
 * adapter reads isSelect at bind time and only reports clicks, so toggling the flags and
 * refreshing the list are left to the caller.
 */
package com.talrevik.LFapp.view.activity.all_mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevik.LFapp.R;

public class SelectExamAdapter extends RecyclerView.Adapter<SelectExamAdapter.ViewHolder> {

    private ItemOnclick itemOnclick;

    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    /**
     * Taken from the parent in onCreateViewHolder, which runs before any onBindViewHolder that
     * uses it for colours.
     */
    private Context mContext;
    private String[] content;
    private boolean[] isSelect;

    /**
     * isSelect must be at least as long as content, since the row count comes from content and
     * each row indexes both arrays.
     */
    public SelectExamAdapter(String[] content, boolean[] isSelect) {
        this.content = content;
        this.isSelect = isSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_exam_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tv_exam_type.setText(content[position]);
        if (isSelect[position]) {
            holder.img_exam_type_select.setVisibility(View.VISIBLE);
            holder.tv_exam_type.setTextColor(mContext.getResources().getColor(R.color.edit_blue));
        } else {
            holder.img_exam_type_select.setVisibility(View.INVISIBLE);
            holder.tv_exam_type.setTextColor(mContext.getResources().getColor(R.color.lucky_text_black));
        }
        // The callback receives the row's mark view and the position captured at bind time.
        // itemOnclick must be set before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnclick.itemOnclick(holder.img_exam_type_select, position);
            }
        });
    }

    public interface ItemOnclick {
        public void itemOnclick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        return content.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_exam_type;
        private View img_exam_type_select;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_exam_type = itemView.findViewById(R.id.tv_exam_type);
            img_exam_type_select = itemView.findViewById(R.id.img_exam_type_select);
        }
    }
}
