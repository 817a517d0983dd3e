/*
 * Hosts two child fragments in the fm_content container and switches between them, like tabs, when
 * tv_public or tv_repeat is tapped. initView fills a SparseArray keyed by the two TextView ids,
 * replaces entries with any children the child fragment manager already holds, and adds the
 * tv_repeat child straight away. onClick restyles both TextViews so the tapped one looks selected.
 * It then adds that tab's child if needed, hides the other child and shows the tapped one.
 */
package com.talrevik.LFapp.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import com.talrevik.LFapp.R
import com.talrevik.LFapp.all_interestClass.view_fragment.LiveCoursesFragment
import com.talrevik.LFapp.all_interestClass.view_fragment.RecordedCourseFragment
import com.talrevik.LFapp.base.fragment.BaseMvpFragment

//-----------直播---------------//
class LiveFragment : BaseMvpFragment<Void>(),  View.OnClickListener{
    override fun reload() {

    }

    var transaction:FragmentTransaction? = null
    /**
     * Keyed by the view ids R.id.tv_public and R.id.tv_repeat, so onClick finds a child directly
     * from the tapped view's id. onClick reads both entries without null checks, so both must be
     * present before any click arrives.
     */
    private val mFragments = SparseArray<Fragment>()
    override fun setContentLayout(): Int {
        return  R.layout.fragment_live_module
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.tv_public).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_repeat).setOnClickListener(this)
    }

    override fun initPresenter(): Void? {
        return null
    }

    override fun loadData() {

    }

    override fun onClick(v: View?) {
      when(v?.id){
          R.id.tv_public ->{
              view!!.findViewById<TextView>(R.id.tv_public).setTextColor(resources.getColor(R.color.white))
              view!!.findViewById<TextView>(R.id.tv_public).setBackgroundResource(R.drawable.shape_btn_blue)

              view!!.findViewById<TextView>(R.id.tv_repeat).setTextColor(resources.getColor(R.color.blue_ef8))
              view!!.findViewById<TextView>(R.id.tv_repeat).setBackgroundResource(R.drawable.shape_btn_blue_bg)



              // Each child is added only on its first selection; later taps keep the same instance
              // and just toggle its visibility.
              if(!mFragments.get(R.id.tv_public).isAdded){
                  childFragmentManager.beginTransaction().add(R.id.fm_content,mFragments.get(R.id.tv_public)).commit()
              }
              // Hide and show go in separate commits, the other tab first, so only the tapped
              // child stays visible.
              childFragmentManager.beginTransaction().hide(mFragments.get(R.id.tv_repeat)).commit()
              childFragmentManager.beginTransaction().show(mFragments.get(R.id.tv_public)).commit()
          }
          R.id.tv_repeat ->{
              view!!.findViewById<TextView>(R.id.tv_repeat).setTextColor(resources.getColor(R.color.white))
              view!!.findViewById<TextView>(R.id.tv_repeat).setBackgroundResource(R.drawable.shape_btn_blue)

              view!!.findViewById<TextView>(R.id.tv_public).setTextColor(resources.getColor(R.color.blue_ef8))
              view!!.findViewById<TextView>(R.id.tv_public).setBackgroundResource(R.drawable.shape_btn_blue_bg)

              if(!mFragments.get(R.id.tv_repeat).isAdded){
                  childFragmentManager.beginTransaction().add(R.id.fm_content,mFragments.get(R.id.tv_repeat)).commit()
              }
              childFragmentManager.beginTransaction().hide(mFragments.get(R.id.tv_public)).commit()

              childFragmentManager.beginTransaction().show(mFragments.get(R.id.tv_repeat)).commit()
          }
      }
    }

    override fun initView(view: View?) {
        mFragments.append(R.id.tv_public, LiveCoursesFragment())
        mFragments.append(R.id.tv_repeat, RecordedCourseFragment())
        // Children restored with this fragment are taken up again, not added a second time.
        for (f in childFragmentManager.fragments) {
            // put overwrites the fresh instance appended above. Any restored child that is not a
            // LiveCoursesFragment is filed under tv_repeat.
            mFragments.put(if (f is LiveCoursesFragment) R.id.tv_public else R.id.tv_repeat, f)
        }
        transaction = childFragmentManager.beginTransaction()
        // Only the tv_repeat child is added at start, so RecordedCourseFragment is what shows
        // first. commitAllowingStateLoss lets this commit proceed even after state has been saved.
        if (!mFragments.get(R.id.tv_repeat).isAdded) {
            transaction!!.add(R.id.fm_content,mFragments.get(R.id.tv_repeat)).commitAllowingStateLoss()
        }
    }

    override fun initData(bundle: Bundle?) {

    }
}
