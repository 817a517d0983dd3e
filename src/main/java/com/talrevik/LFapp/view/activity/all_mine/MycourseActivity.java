/*
 * Shows the user's courses in a list and opens the course player for a tapped one. initData sets
 * the title and finds the list view, and loadData asks the presenter for the courses. The
 * presenter hands the courses to showMyCourseData, where the adapter is built and its click
 * handler wired. The question-list layout is reused here for its rv_title list.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.interestClassAdapter.RecordCourseAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.all_interestClass.view_fragment.FaceToFaceFragment;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.mine.MycourseContract;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.presenter.mine.MycoursePresenter;

import java.util.List;

public class MycourseActivity extends BaseMvpActivity<MycoursePresenter> implements MycourseContract.View {

    RecyclerView rv_title;
    private RecordCourseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_question;
    }

    @Override
    public MycoursePresenter initPresenter() {
        return new MycoursePresenter();
    }

    public static void startActivity(Context cxt, Bundle bundle) {
        Intent intent = new Intent(cxt, MycourseActivity.class);
        intent.putExtras(bundle);
        cxt.startActivity(intent);
    }

    @Override
    protected void loadData() {
        // The result comes back later through showMyCourseData, not as a return value.
        mPresenter.getMyCourseData();
    }

    @Override
    protected void initData(Bundle extras) {
        setTitle("我的课程");
        rv_title = findViewById(R.id.rv_title);
    }

    @Override
    public void showMyCourseData(List<RecordCourseBean> data) {
        // The adapter and layout manager are built each time a result arrives, so a new delivery
        // replaces the previous list. rv_title must already have been found by initData.
        adapter = new RecordCourseAdapter(mContext, data);
        rv_title.setLayoutManager(new LinearLayoutManager(mContext));
        rv_title.setAdapter(adapter);
        adapter.setItemOnclickListener(new RecordCourseAdapter.ItemOnclickListener() {
            @Override
            public void click(View view, int postion) {
                Bundle bundle = new Bundle();
                // postion indexes the same data list the adapter shows, so the serialized bean is
                // the tapped course. courseType "my" and the fragment's simple name are passed
                // with it so the player knows where it was opened from.
                bundle.putSerializable("recordCourseBeans", data.get(postion));
                bundle.putString("courseType","my");
                bundle.putString("fromActivity", FaceToFaceFragment.class.getSimpleName());
                CoursePlayersActivity.startActivity(mContext,bundle);
            }
        });
    }
}
