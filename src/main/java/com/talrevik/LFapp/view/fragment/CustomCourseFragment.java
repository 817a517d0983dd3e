/*
 * Shows one category's custom courses in a vertical list and opens the course player when an item
 * is tapped. newInstance stores the category id under bct_id; initData reads it and asks the
 * presenter for the courses. initView sets up the list, turns off pull-to-refresh and load-more,
 * and shows a skeleton placeholder. showCustomCourseData hides the placeholder and appends the
 * delivered courses to dataList, the list the adapter was built with. A tap first saves a study
 * record for the course and then starts CoursePlayersActivity with the course and its price type.
 */
package com.talrevik.LFapp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.interestClassAdapter.RecordCourseAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.all_interestClass.view_fragment.FaceToFaceFragment;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.contract.FreeCourseContract;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.presenter.FreeCoursePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomCourseFragment extends BaseMvpFragment<FreeCoursePresenter> implements FreeCourseContract.View {
    RecyclerView lv_home;
    SmartRefreshLayout freshview;
    SkeletonScreen skeleton;
    private RecordCourseAdapter adapter;
    private   List<RecordCourseBean> recordCourseBean= new ArrayList<>();
    List<RecordCourseBean> dataList = new ArrayList<>();

    @Override
    public FreeCoursePresenter initPresenter() {
        return new FreeCoursePresenter();
    }

    @Override
    public void initData(Bundle bundle) {
        // Expects the key written by newInstance; Bundle.getString gives null when the key is
        // missing.
        String bct_id = bundle.getString("bct_id");
        mPresenter.getCustomCourseData(bct_id);
    }

    @Override
    public void initView(View view) {
        lv_home = view.findViewById(R.id.lv_home);
        freshview = view.findViewById(R.id.freshview);
        freshview.setEnableRefresh(false);
        freshview.setEnableLoadMore(false);
        initRecyclerView();
        // The skeleton covers the list with item_skeleton_news placeholder rows until
        // showCustomCourseData hides it; it needs adapter, so initRecyclerView must run first.
        skeleton = Skeleton.bind(lv_home)
                .adapter(adapter)
                .load(R.layout.item_skeleton_news)
                .duration(1000)
                .show();
    }

    @Override
    public void showFreeCourseData(List<RecordCourseBean> dataList) {
    }

    public static CustomCourseFragment newInstance(String bct_id) {
        CustomCourseFragment cusCourseFrag = new CustomCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bct_id", bct_id);
        cusCourseFrag.setArguments(bundle);
        return cusCourseFrag;
    }

    private void initRecyclerView() {
        lv_home.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecordCourseAdapter(getContext(), dataList);
        lv_home.setAdapter(adapter);
        adapter.setItemOnclickListener(new RecordCourseAdapter.ItemOnclickListener() {
            @Override
            public void click(View view, int position) {
                //存储学习进度
                StudyRecordBean recordBean = new StudyRecordBean();
                recordBean.setClassId(dataList.get(position).getId());
                recordBean.setType(1);//面授
                String json = new Gson().toJson(dataList.get(position));
                recordBean.setRecordContent(json);
                recordBean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                recordBean.save();
                Bundle bundle = new Bundle();
                //传递课程目录
                bundle.putSerializable("recordCourseBeans", dataList.get(position));

                String money1 = dataList.get(position).getMoney();
             // A price text containing 免费 marks the course as free; any other text is sent as pay.
             if(money1.contains("免费")){
                 bundle.putString("courseType", "free");
             }else {
                 bundle.putString("courseType", "pay");
             }
             //传递页面标识
             bundle.putString("fromActivity", FaceToFaceFragment.class.getSimpleName());
                CoursePlayersActivity.startActivity(getContext(), bundle);
            }
        });
    }

    @Override
    public void showCustomCourseData(List<RecordCourseBean> dataList) {
        if(freshview.isRefreshing())
            freshview.finishRefresh();
        skeleton.hide();
        // Appends without clearing, so a second delivery places its courses after the first.
        this.dataList.addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_class_catalog1;
    }

    @Override
    public void reload() {

    }
}
