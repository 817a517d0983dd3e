/*
 * Serves a fixed list of fragments to a ViewPager by position, with titles from a parallel list of
 * the same length.
 */
package com.talrevik.LFapp.view.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CoursePagerAdapter(fm: FragmentManager,
                         val mFragments: List<Fragment>,
                         val titles: List<String>) : FragmentPagerAdapter(fm) {

    init {
        // commit an empty transaction on the given manager before the adapter is used
        fm.beginTransaction().commitAllowingStateLoss()
    }

    override fun getItem(position: Int): Fragment = mFragments[position]


    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Ids equal positions, so each page fragment is tagged by its index.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
