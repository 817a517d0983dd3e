/*
 * Lists the papers under one category and opens the answering screen for the paper the user taps.
 * initData reads the category id and title from the bundle it receives, sets the screen title and
 * builds a vertical list backed by paperList. loadData then shows a progress dialog and asks the
 * presenter for that category's papers. The presenter returns them through showRealPaperData,
 * which appends them to the adapter. A tap serializes the chosen paper into the bundle and starts
 * AnswerQuestionsActivity.
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.RealPaperContract;
import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;
import com.talrevik.LFapp.presenter.RealPaperPresenter;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class RealPaperActivity extends BaseMvpActivity<RealPaperPresenter> implements RealPaperContract.View {
    /**
     * Category id sent to the presenter. It stays null until initData runs, and Bundle.getInt
     * gives 0 when "pId" is absent.
     */
    Integer pId;
    String title = "";
    RecyclerView rv_title;

    RealPaperAdapter paperAdapter;
    /**
     * The click handler reads this list by adapter position, so it must hold the same items in the
     * same order as the rows on screen.
     */
    List<RealPaperBean.ClassificationBean> paperList = new ArrayList<>();

    @Override
    public RealPaperPresenter initPresenter() {
        return new RealPaperPresenter();
    }

    //开启一个activity
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RealPaperActivity.class);//当前Activity启动指定Activity
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_question;
    }

    @Override
    protected void loadData() {

        CustomProgressDialog.show(this);
        // Uses the pId that initData set, so initData has to have run first.
        mPresenter.getRealPaperData(pId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        pId = savedInstanceState.getInt("pId");
        title = savedInstanceState.getString("title");
        setTitle(title);
        initView();
    }

    private void initView() {
        rv_title = (RecyclerView) findViewById(R.id.rv_title);
        rv_title.setLayoutManager(new LinearLayoutManager(mContext));
        paperAdapter = new RealPaperAdapter(paperList);
        rv_title.setAdapter(paperAdapter);
        paperAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped paper is stored under the key "paperData" in the bundle field before
                // it is handed to the next screen.
                bundle.putSerializable("paperData",paperList.get(position));
                AnswerQuestionsActivity.startActivity(mContext, bundle);
            }
        });
    }

    @Override
    public void showRealPaperData(List<RealPaperBean.ClassificationBean> data) {
        // New papers are added after the ones already shown; the existing rows are not replaced.
        paperAdapter.addData(data);

    }

    //试卷adapter
    public class RealPaperAdapter extends BaseQuickAdapter<RealPaperBean.ClassificationBean, BaseViewHolder>{

        public RealPaperAdapter(@Nullable List<RealPaperBean.ClassificationBean> data) {
            super(R.layout.adapter_real_paper, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, RealPaperBean.ClassificationBean item) {
            // Each row binds only the paper's name.
            holder.setText(R.id.tv_title,item.getName());

        }
    }
}
