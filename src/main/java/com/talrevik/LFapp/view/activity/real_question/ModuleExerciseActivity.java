/*
 * Shows a module-practice summary and a list of modules with progress bars. Data is requested in
 * onStart, so it is fetched again each time the screen becomes visible, for example on return from
 * ModuleQuestionActivity. showModuleData fills the header with accuracy, time used and question
 * count, then replaces the list contents. Tapping a module opens ModuleQuestionActivity with the
 * module's name under "kind".
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ethanhua.skeleton.SkeletonScreen;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.ModuleExerciseContract;
import com.talrevik.LFapp.entity.realQuestion.ModuleExerciseBean;
import com.talrevik.LFapp.presenter.ModuleExercisePresenter;
import com.talrevik.LFapp.util.Utils;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ModuleExerciseActivity extends BaseMvpActivity<ModuleExercisePresenter> implements ModuleExerciseContract.View {

    TextView tv_score;
    TextView use_time;
    TextView question_count;
    RecyclerView rv_module;
    SmartRefreshLayout freshview;
    View view_head;
    SkeletonScreen skeletonHead;
    SkeletonScreen skeletonList;
    ModuleAdapter moduleAdapter;
    List<ModuleExerciseBean.ModuleBean> dataList=new ArrayList<>();
    private ModuleExerciseBean moduleData;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ModuleExerciseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public ModuleExercisePresenter initPresenter() {
        return new ModuleExercisePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_module_excrise;
    }

    /**
     * Fetching here rather than in loadData means the summary and progress are reloaded each time
     * the screen comes back to the front.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CustomProgressDialog.show(this);
        mPresenter.getModuleExerciseData();

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData(Bundle bundle) {
        setTitle("模块练习");
        initView();
        initFreshView();
        initRv();

    }


    @Override
    public void showModuleData(ModuleExerciseBean moduleExerciseBean) {
        CustomProgressDialog.cancel();
        // Ends the refresh indicator when this load came from a refresh.
        if (freshview.isRefreshing()){
            freshview.finishRefresh();
        }
        moduleData = moduleExerciseBean;
        tv_score.setText(moduleData.getAccuary());
        // Time is taken as seconds and converted to milliseconds before formatting.
        use_time.setText(Utils.formatDuring(moduleData.getTime() * 1000));
        question_count.setText(moduleData.getQuestion_count() + "");
        // Clears and refills dataList instead of replacing it, because the adapter holds this same
        // list instance.
        dataList.clear();
        dataList.addAll(moduleData.getModule());
        moduleAdapter.notifyDataSetChanged();
    }

    private void initFreshView() {
        // Pull-to-refresh and load-more are both turned off here.
        freshview.setEnableRefresh(false);
        freshview.setEnableLoadMore(false);
        // 是否在全部加载结束之后Footer跟随内容
        freshview.setEnableScrollContentWhenLoaded(true);
        freshview.setEnableFooterFollowWhenLoadFinished(true);

        freshview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the list held by moduleData and redraws the list before asking the
                // presenter through getModuleData.
                moduleData.getModule().clear();
                moduleAdapter.notifyDataSetChanged();
                mPresenter.getModuleData();
            }
        });
    }

    private void initRv() {
        moduleAdapter = new ModuleAdapter(dataList);
        rv_module.setLayoutManager(new LinearLayoutManager(mContext));
        rv_module.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Puts the tapped module's name into the inherited bundle under "kind" for
                // ModuleQuestionActivity.
                bundle.putString("kind",dataList.get(position).getName());
                ModuleQuestionActivity.startActivity(mContext, bundle);
            }
        });
    }


    private void initView() {
        tv_score = findViewById(R.id.tv_score);
        use_time = findViewById(R.id.use_time);
        question_count = findViewById(R.id.question_count);
        rv_module = findViewById(R.id.rv_module);
        freshview = findViewById(R.id.freshview);
        view_head = findViewById(R.id.view_head);

    }

    public class ModuleAdapter extends BaseQuickAdapter<ModuleExerciseBean.ModuleBean,BaseViewHolder>{

        public ModuleAdapter(@Nullable List<ModuleExerciseBean.ModuleBean> data) {
            super(R.layout.adapter_module_exercise, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleExerciseBean.ModuleBean item) {
            helper.setText(R.id.tv_name,item.getName());
            // The done count is capped at the total, so done 12 of 10 is shown as "10/10" and the
            // bar stops at full.
            helper.setText(R.id.tv_progress,(item.getDone()>item.getCount()?item.getCount():item.getDone())+"/"+item.getCount());
            ProgressBar progress_study = helper.getView(R.id.progress_study);
            progress_study.setMax(item.getCount());
            progress_study.setProgress(item.getDone()>item.getCount()?item.getCount():item.getDone());
        }

    }
}
