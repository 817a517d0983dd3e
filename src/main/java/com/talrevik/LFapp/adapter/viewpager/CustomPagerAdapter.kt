/*
 * Serves a fixed list of fragments to a ViewPager, with each page's tab title taken from titles at
 * the same index.
 */
package com.talrevik.LFapp.adapter.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CustomPagerAdapter(
    fm: FragmentManager,
    val mFragments: List<Fragment>,
    val titles: List<String>
) : FragmentPagerAdapter(fm) {

    init {
        fm.beginTransaction().commitAllowingStateLoss()
    }
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * The id equals the position, so FragmentPagerAdapter finds a fragment again by its index.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
