package com.talrevik.LFapp.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevik.LFapp.base.presenter.BasePresenter;

/**
 * Like BaseMvpFragment, but loadData runs once, when the fragment is first visible to the user.
 */
public abstract class BaseMvpLazyFragment<P> extends Fragment implements View.OnClickListener {
    protected P mPresenter;
    private boolean viewCreated;
    private boolean loaded;

    public abstract P initPresenter();

    public abstract int setContentLayout();

    public abstract void initData(Bundle args);

    public abstract void initView(View root);

    protected abstract void loadData();

    public void reload() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(setContentLayout(), container, false);
        mPresenter = initPresenter();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attachView(this);
        }
        initData(getArguments());
        initView(root);
        viewCreated = true;
        lazyLoad();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detachView();
        }
        viewCreated = false;
        loaded = false;
        super.onDestroyView();
    }
}
