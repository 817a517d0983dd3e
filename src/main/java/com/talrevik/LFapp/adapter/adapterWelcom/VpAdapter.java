/*
 * Pages a fixed list of prebuilt views in a ViewPager: each page is attached to the container on
 * demand, serves as its own key object, and is detached when the pager drops that position.
 */
package com.talrevik.LFapp.adapter.adapterWelcom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class VpAdapter extends PagerAdapter {

    private List<View> viewList;

    public VpAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than failing.
        return viewList != null ? viewList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        // Returning the view itself as the key is what lets isViewFromObject compare by identity.
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
