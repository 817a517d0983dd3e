/*
 * Shows a RecyclerView of single-text rows, each set from a bean's sheet-row text, and reports
 * taps to an optional listener with the row's current position. Calling textColor makes rows whose
 * holders are created afterwards use black text.
 */
package com.talrevik.LFapp.adapter.adapterIntelligentAnalysis;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.beanintelligentAnalysis.BeanSuggestedIntelligentAnalysis;

import java.util.List;

public class SuggestedTableAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference; getItemCount reads its size on every call.
     */
    private List<BeanSuggestedIntelligentAnalysis> list;

    public SuggestedTableAdapter(List<BeanSuggestedIntelligentAnalysis> list) {
        this.list = list;
    }

    /**
     * Read only in the view holder constructor, so textColor() affects holders created after the
     * call, not ones already built.
     */
    private int textcolor=0;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_suggested_item, parent, false);

        return new suggestedViewHolder(v);

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,  int position) {
        ((suggestedViewHolder) holder).getTv_sheetRow().setText(list.get(position).getSheetRow());


        // A listener is attached only if one was set before this row was bound; rows bound earlier
        // get none until bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows moves made since binding
                    // rather than the bound position.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void textColor(){
        textcolor=1;
    }


    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class suggestedViewHolder extends RecyclerView.ViewHolder {


        public final View mView;
        public final TextView tv_sheetRow;

        public suggestedViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            tv_sheetRow = (TextView) itemView.findViewById(R.id.tv_sheetRow);
            if (textcolor==1) {
                tv_sheetRow.setTextColor(Color.parseColor("#000000"));
            }
        }

        public TextView getTv_sheetRow() {
            return tv_sheetRow;
        }
    }

}
