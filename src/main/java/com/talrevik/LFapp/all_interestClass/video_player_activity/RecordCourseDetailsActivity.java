/*
 * Displays a recorded course's details: its name, price, a horizontal strip of teachers and two
 * swipeable tabs, one for the introduction and one for the timetable. The course and its type are
 * read from the Bundle passed to initData. The header is built first, then the tabs. Payment state
 * arrives in two steps. An EventBus event delivers a RecordCourseDetailBean, the presenter is
 * asked for pay data, and showCoursePayData toggles the bottom pay bar or the handout download
 * button. The pay data is fetched again on every restart so the screen reflects a purchase made
 * elsewhere.
 */
package com.talrevik.LFapp.all_interestClass.video_player_activity;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.RecordCourseClassFragment;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.RecordCourseIntroduceFragment;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.TeacherInfoAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.contract.course.RecordCourseContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseDetailBean;
import com.talrevik.LFapp.presenter.course.RecordCoursePresenter;
import com.talrevik.LFapp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录播课程详情页面
 */
public class RecordCourseDetailsActivity extends BaseMvpActivity<RecordCoursePresenter> implements RecordCourseContract.View, View.OnClickListener {
    private TextView text_class_name;
    private RecyclerView teacherRecy;
    private TextView tv_price, bottom_price;
    private CardView cardView;
    private ImageView img_class_time;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button btn_pay;
    private String username;
    private Bundle bundle;
    private View btn_back, line_pay;
    /**
     * Written only by payLiveCallback: true when the reply's returnType is "00", otherwise false.
     */
    private boolean isPay = false;
    TextView btn_player;
    /**
     * One of "pay", "free" or "my" as compared in this class; it is also passed to the timetable
     * fragment.
     */
    private String courseType = "";
    private RecordCourseBean recordCourseBean;
    private List<RecordCourseDetailBean> courseDetailBean = new ArrayList<>();
    FragmentStatePagerAdapter viewPagerAdapter;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels by position; their order must match the order fragments are added in initView.
     */
    String[] titles = new String[]{"课程介绍", "课程表"};
    /**
     * Null until the first RecordCourseDetailBean event arrives, so pay queries and the pay button
     * depend on that event.
     */
    RecordCourseDetailBean detailBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recordcourse_details;
    }

    /**
     * 重写onRestart方法，重新获取付款状态
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Before the event has delivered a detail bean there is no class id to query, so the
        // refresh is skipped.
        if (detailBean != null) {
            mPresenter.getCoursePayData(detailBean.getClassId());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers mContext as a subscriber; it is unregistered with the same object in
        // onDestroy.
        EventBus.getDefault().register(mContext);
        recordCourseBean = (RecordCourseBean) savedInstanceState.getSerializable("recordCourseBeans");
        // When the key is absent the course is treated as a paid one.
        courseType = savedInstanceState.getString("courseType", "pay");
        // Must run before the check below, because it binds btn_player, which that check uses.
        initRecordHeadView();
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        initView();
        // Free courses and the user's own courses show the handout button at once, without waiting
        // for a payment answer, provided a handout link exists.
        if ("free".equals(courseType) || "my".equals(courseType)) {
            if (!TextUtils.isEmpty(recordCourseBean.getPptlink())) {
                btn_player.setVisibility(View.VISIBLE);
                btn_player.setText("下载讲义");
            }
        }
    }

    @Override
    protected void loadData() {

    }

    private void initView() {
        line_pay = findViewById(R.id.line_pay);
        tabLayout = findViewById(R.id.tb_coursedetail);
        fragments.add(RecordCourseIntroduceFragment.newInstance(recordCourseBean.getIntroduce()));
        fragments.add(RecordCourseClassFragment.newInstance(recordCourseBean.getId(), courseType));
        Log.e("size", fragments.size() + "");
        viewPager = findViewById(R.id.vp_coursedetail);
        try {
            // The adapter is created once; on a repeat call only a refresh is requested.
            if (viewPagerAdapter == null) {
                viewPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return fragments.size();
                    }
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }
                    @Nullable
                    @Override
                    public CharSequence getPageTitle(int position) {
                        // Only two titles exist, so a third fragment added without a title here
                        // would throw an index error.
                        return titles[position];
                    }
                };
                viewPager.setAdapter(viewPagerAdapter);
            } else {
                viewPagerAdapter.notifyDataSetChanged();
            }
            // Must follow setAdapter, since the tabs take their labels from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initfindView() {
        text_class_name = findViewById(R.id.text_class_name);
        teacherRecy = findViewById(R.id.recyclerview_teacher);
        tv_price = findViewById(R.id.text_class_price);
        bottom_price = findViewById(R.id.bottom_price);
        btn_player = findViewById(R.id.btn_player);
        btn_player.setOnClickListener(this);
        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    void initRecordHeadView() {
        initfindView();
        text_class_name.setText(recordCourseBean.getName());
        tv_price.setText(recordCourseBean.getMoney());
        // The "record" argument is passed through to the adapter together with the teacher list.
        TeacherInfoAdapter adapter = new TeacherInfoAdapter(mContext, recordCourseBean.getTeachers(),"record");
        teacherRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        teacherRecy.setAdapter(adapter);
    }

    @Override
    public RecordCoursePresenter initPresenter() {
        return new RecordCoursePresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                RecordCourseDetailsActivity.this.finish();
                break;
            case R.id.btn_player:
                // The handout URL is the server base from HttpConstant joined with the course's
                // relative pptlink, and it is handed to whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse(HttpConstant.baseIp + recordCourseBean.getPptlink());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            // Reachable only when the pay bar is visible, which requires showCoursePayData to have
            // run after detailBean was set.
            case R.id.btn_pay:
                Intent intent = new Intent(mContext, AliPayActivity.class);
                intent.putExtra("orderTitle", detailBean.getInto());
                intent.putExtra("subTitle", detailBean.getInto());
                intent.putExtra("price", recordCourseBean.getMoney() + "");
                // Names the activity the payment screen receives under activityClassName.
                intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
                intent.putExtra("className", detailBean.getInto());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showLearningRecord(BaseResponseBean responseBean) {

    }

    @Override
    public void showCoursePayData(GetPayBean getPayBean) {
        // The raw result is re-posted so other subscribers receive the same pay state.
        EventBus.getDefault().post(getPayBean);
        // The pay bar is shown only when both flags are false. For example, flag=false and
        // under=true hides the bar and offers the handout instead.
        if (!getPayBean.isFlag() && !getPayBean.isUnder()) {
            line_pay.setVisibility(View.VISIBLE);
            // Shows the same money value as the header, with a yuan sign added in front.
            bottom_price.setText("￥" + recordCourseBean.getMoney());
        } else {
            line_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(recordCourseBean.getPptlink())) {
                btn_player.setVisibility(View.VISIBLE);
                btn_player.setText("下载讲义");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CourseBean(RecordCourseDetailBean detailBean) {
        this.detailBean = detailBean;
        mPresenter.getCoursePayData(this.detailBean.getClassId());
    }


    private JsonCallback payLiveCallback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonString) {
            try {
                // If "returnType" is missing, calling equals on null throws. The catch below
                // absorbs the error, and isPay keeps its previous value.
                Map<String, String> map = JsonUtil.toStringMap(jsonString);
                String returnData = map.get("returnType");
                if (returnData.equals("00")) {
                    isPay = true;
                } else {
                    isPay = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
