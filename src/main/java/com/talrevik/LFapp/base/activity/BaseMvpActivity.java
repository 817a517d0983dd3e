/*
 * Runs onCreate in a fixed order for presenter screens: it sets the layout, creates the presenter,
 * attaches it if it is a BasePresenter, then calls initData with the Intent extras and then
 * loadData. onDestroy detaches the presenter before the activity tears down, and that also
 * disposes its pending requests.
 */
package com.talrevik.LFapp.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talrevik.LFapp.base.presenter.BasePresenter;

/**
 * Base of the presenter screens: sets the layout, attaches the presenter (which may be null),
 * hands the launching Intent's extras to initData, then calls loadData.
 */
public abstract class BaseMvpActivity<P> extends AppCompatActivity implements View.OnClickListener {
    protected P mPresenter;
    protected Context mContext;
    protected Bundle bundle = new Bundle();

    public abstract P initPresenter();

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Created after setContentView, so the presenter gets a screen whose views already exist;
        // a presenter that is not a BasePresenter is kept but is not attached.
        mPresenter = initPresenter();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attachView(this);
        }
        // getExtras() returns null when the Intent carried no extras, so initData must accept
        // null.
        initData(getIntent().getExtras());
        loadData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detachView();
        }
        super.onDestroy();
    }
}
