/*
 * Shows the free course list through a presenter: initData asks for the data, and
 * showFreeCourseData receives it. Pull-to-refresh clears the list and asks again. A tap opens the
 * course player with the tapped entry and courseType "free".
 */
package com.talrevik.LFapp.all_interestClass.view_fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.interestClassAdapter.RecordCourseAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.contract.FreeCourseContract;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.presenter.FreeCoursePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费课程列表
 */
public class FreeCourseFragment extends BaseMvpFragment<FreeCoursePresenter> implements FreeCourseContract.View {
    RecyclerView lv_home;
    SmartRefreshLayout freshview;
    private RecordCourseAdapter adapter;
    private List<RecordCourseBean> recordCourseBean = new ArrayList<>();

    /**
     * Left empty, because initData starts the first load.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public FreeCoursePresenter initPresenter() {
        return new FreeCoursePresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter.getFreeCourseData();
    }

    @Override
    public void initView(View rootView) {
        lv_home = rootView.findViewById(R.id.lv_home);
        freshview = rootView.findViewById(R.id.freshview);
        freshview.setEnableRefresh(true);
        freshview.setEnableAutoLoadMore(false);
        // The list is emptied and the adapter notified before the new request, because
        // showFreeCourseData appends rather than replaces. Without the clear, a refresh would show
        // every course twice.
        freshview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                recordCourseBean.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                mPresenter.getFreeCourseData();
            }
        });
    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_class_catalog1;
    }

    /**
     * Appends the results to the list the adapter holds and ends a running refresh. Only the first
     * call builds the adapter and its click handler; later calls just notify it.
     */
    @Override
    public void showFreeCourseData(List<RecordCourseBean> data) {
        recordCourseBean.addAll(data);
        if (freshview.isRefreshing()) {
            freshview.finishRefresh();
        }
        if (adapter == null) {
            lv_home.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new RecordCourseAdapter(getContext(), recordCourseBean);
            lv_home.setAdapter(adapter);
            adapter.setItemOnclickListener(new RecordCourseAdapter.ItemOnclickListener() {
                @Override
                public void click(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recordCourseBeans", recordCourseBean.get(position));
                    bundle.putString("courseType", "free");
                    // The player gets the same fromActivity value that FaceToFaceFragment sends.
                    // courseType is what marks the entry as free.
                    bundle.putString("fromActivity", FaceToFaceFragment.class.getSimpleName());
                    CoursePlayersActivity.startActivity(getContext(), bundle);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty; this view has no reload or custom course step.
     */
    @Override
    public void reload() {
    }

    @Override
    public void showCustomCourseData(List<RecordCourseBean> data) {

    }
}
