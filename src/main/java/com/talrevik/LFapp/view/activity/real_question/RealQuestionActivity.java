/*
 * Shows the top-level list of past-exam regions and sends a tap either to a paper list or to a
 * deeper level of sub-regions. initData sets a fixed title and binds informationBeans to a
 * ProvinceQuestionAdapter. loadData shows a progress dialog and asks the presenter for the region
 * data, which arrives through showProvinceData and is appended to the list. The click handler
 * picks the next screen by checking whether the tapped item has child labels.
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.realQuestion.ProvinceQuestionAdapter;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.RealQuestionContract;
import com.talrevik.LFapp.entity.realQuestion.ProvinceQuestionBean;
import com.talrevik.LFapp.presenter.RealQuestionPresenter;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class RealQuestionActivity extends BaseMvpActivity<RealQuestionPresenter> implements RealQuestionContract.View {

    ProvinceQuestionAdapter questionAdapter;
    /**
     * The click handler reads this list by position, so it must match the adapter's rows in
     * content and order.
     */
    List<ProvinceQuestionBean.InformationBean> informationBeans = new ArrayList<>();
    RecyclerView rv_title;

    @Override
    public RealQuestionPresenter initPresenter() {
        return new RealQuestionPresenter();
    }

    //开启一个activity
    public static void startActivity(Context context, Bundle bundle) {
        // The given bundle's entries are copied into the intent as extras.
        Intent intent = new Intent(context, RealQuestionActivity.class);//当前Activity启动指定Activity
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
        // Takes no id because this screen always loads the top level.
        mPresenter.getProvinceData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("历年真题");
        initView();
    }

    private void initView() {
        rv_title = (RecyclerView) findViewById(R.id.rv_title);
        rv_title.setLayoutManager(new LinearLayoutManager(mContext));
        questionAdapter = new ProvinceQuestionAdapter(informationBeans);
        rv_title.setAdapter(questionAdapter);
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A leaf item, whose childrenLabels is null or empty, opens RealPaperActivity with
                // "title" and "pId", the keys that screen reads. For example, an item with three
                // child labels instead goes to ProvinceQuestionActivity, with the whole bean
                // serialized under "informationBeans". The null test comes first so that size() is
                // never called on null.
                if(informationBeans.get(position).getChildrenLabels()==null || informationBeans.get(position).getChildrenLabels().size()==0){
                    bundle.putString("title",informationBeans.get(position).getName());
                    bundle.putInt("pId",informationBeans.get(position).getId());
                    RealPaperActivity.startActivity(mContext, bundle);
                }else {
                    bundle.putSerializable("informationBeans",informationBeans.get(position));
                    ProvinceQuestionActivity.startActivity(mContext, bundle);
                }

            }
        });
    }

    @Override
    public void showProvinceData(List<ProvinceQuestionBean.InformationBean> data) {
        // The data is added after any rows already present.
        questionAdapter.addData(data);

    }

}
