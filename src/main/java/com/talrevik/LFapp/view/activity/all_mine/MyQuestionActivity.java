/*
 * Lists the user's wrong-answer question sets (type 1) or favorited question sets (type 2), and
 * opens the parsing screen for a tapped set. initData reads the type from the launch extras, sets
 * the title and builds the adapter over the shared beans list. Every onStart empties that list and
 * asks the presenter for fresh data, which comes back through showErrorQuestion or showCollectData
 * and is appended. Both kinds arrive as MistakesBean items, so one adapter serves both.
 */
package com.talrevik.LFapp.view.activity.all_mine;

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
import com.talrevik.LFapp.contract.mine.MyQuestionContract;
import com.talrevik.LFapp.entity.realQuestion.CollectQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.ErrorQuestionBean;
import com.talrevik.LFapp.presenter.mine.MyQuestionPresenter;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;
import com.talrevik.LFapp.view.activity.real_question.QuestionParsingActivity;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionActivity extends BaseMvpActivity<MyQuestionPresenter> implements MyQuestionContract.View {

    RecyclerView rv_title;
    MyQuestionAdapter adapter;
    /**
     * Backing list handed to the adapter, so clearing it here also empties the adapter's data; the
     * click handler indexes it with the adapter position.
     */
    List<ErrorQuestionBean.MistakesBean> beans = new ArrayList<>();
    /**
     * Set from the "type" extra: 1 or 2. Any other value leaves the default title and makes
     * onStart load nothing.
     */
    int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_question;
    }

    @Override
    public MyQuestionPresenter initPresenter() {
        return new MyQuestionPresenter();
    }

    public static void startActivity(Context cxt, Bundle bundle) {
        Intent intent = new Intent(cxt, MyQuestionActivity.class);
        intent.putExtras(bundle);
        cxt.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen reloads on every return to it. The list is emptied first so addData does not
        // append a second copy of the sets, and the notify shows the empty list while the request
        // runs. The adapter can be used here only because initData has already built it.
        beans.clear();
        adapter.notifyDataSetChanged();
        CustomProgressDialog.show(this);
        if (type == 1) {
            mPresenter.getErrorQuestionData();
        } else if (type == 2) {
            mPresenter.getCollectData();
        }
    }

    @Override
    protected void initData(Bundle extras) {
        type = extras.getInt("type");
        if (type == 1) {
            setTitle("我的错题");
        } else if (type == 2) {
            setTitle("我的收藏");
        }
        initView();
    }

    private void initView() {
        rv_title = findViewById(R.id.rv_title);
        rv_title.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyQuestionAdapter(beans);
        rv_title.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A set with no questions shows a notice instead of opening the parsing screen,
                // which would have nothing to display.
                if (beans.get(position).getContent().size() > 0) {
                    // titleType passes on whether the set came from wrong answers or collections.
                    // putParcelableArrayList takes an ArrayList, hence the cast of the content
                    // list.
                    bundle.putInt("titleType", type);
                    bundle.putParcelableArrayList("contentBean", (ArrayList) beans.get(position).getContent());
                    QuestionParsingActivity.startActivity(mContext, bundle);
                } else {
                    ToastUtils.showToast("暂无试题", true);
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }


    @Override
    public void showCollectData(CollectQuestionBean.CollectionBean body) {
        adapter.addData(body.getMistakes());
    }

    @Override
    public void showErrorQuestion(List<ErrorQuestionBean.MistakesBean> body) {
        adapter.addData(body);
    }

    public class MyQuestionAdapter extends BaseQuickAdapter<ErrorQuestionBean.MistakesBean, BaseViewHolder> {

        public MyQuestionAdapter(@Nullable List<ErrorQuestionBean.MistakesBean> data) {
            super(R.layout.adapter_real_question, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ErrorQuestionBean.MistakesBean item) {
            helper.setText(R.id.tv_title, item.getName());
            // Appends the count unit, e.g. a count of 12 shows as "12题".
            helper.setText(R.id.count_title, item.getCount() + "题");
        }
    }


}
