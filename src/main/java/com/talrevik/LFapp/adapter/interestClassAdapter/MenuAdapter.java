/*
 * Backs an AdapterView from a fixed array of titles, one row per title. Each row is a centred
 * TextView, and only the row at the selected position gets the highlight text colour on a white
 * background. setSelectItem only moves that index, so rows are redrawn when the adapter is next
 * refreshed.
 */
package com.talrevik.LFapp.adapter.interestClassAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The left menu of a course catalogue: one row per section title, the selected row highlighted.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final String[] titles;
    /**
     * Starts at 0, so the first row is highlighted until setSelectItem is called, and an index
     * outside the titles highlights no row.
     */
    private int selectItem;

    public MenuAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    /**
     * Only stores the index, so the caller must call notifyDataSetChanged for the visible rows to
     * repaint.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView. Every property is set again on each call,
        // so a recycled row never keeps the previous row's highlight.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 24, 0, 24);
        row.setText(titles[position]);
        row.setTextColor(Color.parseColor(position == selectItem ? "#357EF8" : "#333333"));
        row.setBackgroundColor(position == selectItem ? Color.WHITE : Color.parseColor("#F7F7F7"));
        return row;
    }
}
