/*
 * Lists this month's activities. loadData asks MonthActivePresenter for the data, and
 * showActiveData, the contract's view callback, builds the list from the result. Tapping a row
 * opens ActiveWebActivity with that row's ma_url under the "url" key.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater

import com.talrevik.LFapp.R
import com.talrevik.LFapp.base.activity.BaseMvpActivity
import com.talrevik.LFapp.contract.home.MonthActiveContract
import com.talrevik.LFapp.entity.methodLibrary.MonthActiveBean
import com.talrevik.LFapp.presenter.home.MonthActivePresenter

import kotlinx.android.synthetic.main.activity_month_active.*

class MonthActiveActivity : BaseMvpActivity<MonthActivePresenter>(), MonthActiveContract.View {

    companion object {
        fun startActivity(context: Context, bundle: Bundle){
            val intent = Intent(context, MonthActiveActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initPresenter() = MonthActivePresenter()

    private lateinit var monthAdapter: MonthActiveAdaper

    override fun getLayoutId() = R.layout.activity_month_active

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("本月活动")
    }

    override fun loadData() {
        mPresenter.getActiveData()
    }

    // Each call makes a fresh adapter over monthData and attaches it to rv_active. With an empty
    // list, the layout_no_activity view is shown instead of rows.
    override fun showActiveData(monthData: MutableList<MonthActiveBean>) {
        rv_active.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        monthAdapter = MonthActiveAdaper(monthData)
        rv_active.adapter = monthAdapter
        monthAdapter.bindToRecyclerView(rv_active)
        monthAdapter.emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_activity, null)
        // The url is read from the adapter at the tapped position, so it belongs to the row the
        // user touched.
        monthAdapter.setOnItemClickListener { adapter, view, position ->
           bundle.putString("url",monthAdapter.getItem(position)?.ma_url)
            ActiveWebActivity.startActivity(mContext,bundle)
        }
    }
}
