/*
 * Holds loadData back until the view exists and the fragment is visible, whichever of the two
 * comes last, then runs it once for that view.
 */
package com.talrevik.LFapp.base.fragment;

/**
 * Like BaseMvpFragment, but loadData runs once, when the fragment is first visible to the user.
 */
public abstract class BaseMvpLazyFragment<P> extends BaseMvpFragment<P> {
    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void reload() {
    }

    @Override
    protected void firstLoad() {
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // The loaded flag stops repeated visibility changes from loading again; onDestroyView
        // resets both flags, so a recreated view loads when it is next shown.
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        loaded = false;
        super.onDestroyView();
    }
}
