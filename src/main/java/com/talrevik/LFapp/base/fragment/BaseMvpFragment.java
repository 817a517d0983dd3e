/*
 * Builds the fragment's view in onCreateView: it inflates the layout, creates and attaches the
 * presenter, then calls initData with the arguments, initView with the root, and firstLoad.
 * Subclasses can override firstLoad to put off loading. onDestroyView detaches the presenter,
 * which clears its subscriptions.
 */
package com.talrevik.LFapp.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevik.LFapp.base.presenter.BasePresenter;

/**
 * Base of the presenter fragments: attaches the presenter, then initData(getArguments()),
 * initView(root) and loadData().
 */
public abstract class BaseMvpFragment<P> extends Fragment implements View.OnClickListener {
    protected P mPresenter;

    public abstract P initPresenter();

    public abstract int setContentLayout();

    public abstract void initData(Bundle args);

    public abstract void initView(View root);

    protected abstract void loadData();

    public abstract void reload();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(setContentLayout(), container, false);
        mPresenter = initPresenter();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attachView(this);
        }
        // getArguments() is null for a fragment created without arguments, so initData must accept
        // null.
        initData(getArguments());
        initView(root);
        firstLoad();
        return root;
    }

    /**
     * The first loadData, once the view is ready.
     */
    protected void firstLoad() {
        loadData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detachView();
        }
        super.onDestroyView();
    }
}
