/*
 * A two-tab screen whose tabs each host a fragment built from course data fetched through the
 * presenter. loadData asks the presenter for the data, and showCourseData stores it and opens the
 * right-hand tab. Clicks on the two tab layouts then switch tabs: both fragments are hidden, and
 * the chosen one is shown, or created and added into the master frame on first use. Each fragment
 * is created at most once per activity instance and then kept, so later switches only change which
 * one is visible. initData picks up fragments the fragment manager restored, so they are reused
 * rather than added again.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.method.MethodCourseContract;
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean;
import com.talrevik.LFapp.presenter.method.MethodCoursePresenter;
import com.talrevik.LFapp.view.fragment.FalseMasterFragment;
import com.talrevik.LFapp.view.fragment.TrueMasterFragment;

import org.jetbrains.annotations.NotNull;

public class ZhangwoActivity extends BaseMvpActivity<MethodCoursePresenter> implements MethodCourseContract.View {
    RelativeLayout ai_left, ai_right;
    private TextView left, right;
    private FragmentManager fragmentManager;
    private TrueMasterFragment trueMasterFragment;
    private FalseMasterFragment falseMasterFragment;
    FrameLayout master;
    MethodCourseBean methodCourseBean;
    /**
     * The caller's bundle becomes the launched activity's extras.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent=new Intent(context,ZhangwoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhangwo;
    }

    @Override
    public MethodCoursePresenter initPresenter() {
        return new MethodCoursePresenter();
    }

    @Override
    protected void loadData() {
        // The result does not come back here: the presenter delivers it later through
        // showCourseData.
        mPresenter.getCourseData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("掌握情况");
        master=findViewById(R.id.master);
        ai_left=findViewById(R.id.ai_left);
        ai_right=findViewById(R.id.ai_right);
        // Both tab layouts route their clicks to this activity's onClick, which maps left to index
        // 0 and right to index 1.
        ai_right.setOnClickListener(this);
        ai_left.setOnClickListener(this);
        left=findViewById(R.id.left);
        right=findViewById(R.id.right);
        fragmentManager = getSupportFragmentManager();
        // After a recreation (rotation) the manager has put the tabs back: they are used again, not added twice.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof TrueMasterFragment) {
                trueMasterFragment = (TrueMasterFragment) fragment;
            } else if (fragment instanceof FalseMasterFragment) {
                falseMasterFragment = (FalseMasterFragment) fragment;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ai_left:
                setTabSelection(0);
                break;
            case R.id.ai_right:
                setTabSelection(1);
                break;
        }
    }


    /**
     * Index 0 selects the left tab and TrueMasterFragment, and index 1 selects the right tab and
     * FalseMasterFragment. Clicks made before the course data has arrived are ignored, because the
     * fragments need the bean to be created.
     */
    private void setTabSelection(int index) {
        if (methodCourseBean == null) {
            return; // the tabs are made once the course data has come (showCourseData)
        }
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both fragments first means that only the one shown or added below stays visible
        // in the shared master frame.
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 选中左侧tab时，改变控件的背景和文字颜色
                ai_left.setBackgroundResource(R.drawable.ai_left1);
                // The selected tab gets the "1" background and white text, and the other tab gets
                // the "0" background and blue text.
                left.setTextColor(Color.parseColor("#FFFFFF"));
                ai_right.setBackgroundResource(R.drawable.ai_right0);
                right.setTextColor(Color.parseColor("#357ef8"));
                // The bean is passed only when the fragment is created. A later visit reuses the
                // same instance and the bean it already holds.
                if (trueMasterFragment == null) {
                    trueMasterFragment = TrueMasterFragment.newInstance(methodCourseBean);
                    transaction.add(R.id.master, trueMasterFragment).commit();
                } else {
                    transaction.show(trueMasterFragment).commit();
                }
                break;
            case 1:
                ai_left.setBackgroundResource(R.drawable.ai_left0);
                left.setTextColor(Color.parseColor("#357ef8"));
                ai_right.setBackgroundResource(R.drawable.ai_right1);
                right.setTextColor(Color.parseColor("#FFFFFF"));
                if (falseMasterFragment == null) {
                    falseMasterFragment = FalseMasterFragment.newInstance(methodCourseBean);
                    transaction.add(R.id.master, falseMasterFragment).commit();
                } else {
                    transaction.show(falseMasterFragment).commit();
                }
                break;
        }
    }


    /**
     * 隐藏所有的Fragment
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (falseMasterFragment != null) {
            transaction.hide(falseMasterFragment);
        }
        if (trueMasterFragment != null) {
            transaction.hide(trueMasterFragment);
        }
    }

    private void clearSelection() {
    }

    @Override
    public void showHaveStudy(@NotNull LearningCouseBean HaveStudy) {

    }

    @Override
    public void showCourseData(@NotNull MethodCourseBean methodCourseBean) {
        this.methodCourseBean=methodCourseBean;
        setTabSelection(1);
    }
}
