/*
 * Lists the sub-categories of one past-paper category and opens the paper list for the one the
 * user taps. The category arrives in the launch bundle as a serializable object, and its child
 * labels become the rows of a simple list. This screen has no presenter and no network load of its
 * own, and a tap only fills the shared bundle and starts RealPaperActivity.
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
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.entity.realQuestion.ProvinceInfomationBean;
import com.talrevik.LFapp.entity.realQuestion.ProvinceQuestionBean;

import java.util.List;

public class ProvinceQuestionActivity extends BaseMvpActivity {

    RecyclerView rv_title;
    ProvinceQuestionAdapter questionAdapter;
    List<ProvinceInfomationBean> informationBeans;
    ProvinceQuestionBean.InformationBean informationBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_question;
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter, so its base class receives null.
        return null;
    }

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ProvinceQuestionActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData(Bundle bundle) {
        // Expects an InformationBean under the "informationBeans" key and takes its child labels
        // as the rows, which must be read before initView builds the adapter.
        informationBean = (ProvinceQuestionBean.InformationBean) bundle.getSerializable("informationBeans");
        informationBeans = informationBean.getChildrenLabels();

        setTitle("历年真题");
        initView();

    }

    private void initView() {
        rv_title = findViewById(R.id.rv_title);
        rv_title.setLayoutManager(new LinearLayoutManager(mContext));
        questionAdapter = new ProvinceQuestionAdapter(informationBeans);
        rv_title.setAdapter(questionAdapter);
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adds the tapped row's name and id as "title" and "pId" to the same bundle and
                // forwards it to RealPaperActivity.
                bundle.putString("title", informationBeans.get(position).getName());
                bundle.putInt("pId", informationBeans.get(position).getId());
                RealPaperActivity.startActivity(mContext, bundle);
            }
        });
    }

    /**
     * Binds each label's name and its paper count, which is shown with the suffix "套".
     */
    public class ProvinceQuestionAdapter extends BaseQuickAdapter<ProvinceInfomationBean, BaseViewHolder> {

        public ProvinceQuestionAdapter(@Nullable List<ProvinceInfomationBean> data) {
            super(R.layout.adapter_real_question, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProvinceInfomationBean item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.count_title, item.getLabelMeta().getPaperCount() + "套");
        }
    }
}
