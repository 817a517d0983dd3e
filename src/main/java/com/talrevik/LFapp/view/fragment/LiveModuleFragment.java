/*
 * A two-tab page whose child fragments share the R.id.fm_content container. initView builds a
 * LiveCoursesFragment and a RecordedCourseFragment and files them in mFragments under the ids of
 * their tab views. Any children the child manager restored replace them there. Only the repeat
 * tab's page is added at start. Each tab click restyles both tabs, adds the chosen page if it is
 * not yet added, then hides the other page and shows the chosen one. The hide and the show each
 * run in their own transaction.
 */
package com.talrevik.LFapp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.view_fragment.LiveCoursesFragment;
import com.talrevik.LFapp.all_interestClass.view_fragment.RecordedCourseFragment;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.base.presenter.BasePresenter;

/**
 * Two child tabs kept in mFragments by the id of their tab view; the repeat tab is the one
 * added first.
 */
public class LiveModuleFragment extends BaseMvpFragment {
    /**
     * Holds only the start-up transaction from initView; the click handlers open new transactions
     * of their own.
     */
    FragmentTransaction transaction;
    TextView tv_public, tv_repeat;
    FrameLayout fm_content;
    /**
     * Keys are the view ids R.id.tv_public and R.id.tv_repeat, so a clicked view's id looks up its
     * page directly.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    @Override
    public int setContentLayout() {
        return R.layout.fragment_live_module;
    }

    @Override
    public void initView(View view) {

        tv_public = view.findViewById(R.id.tv_public);
        tv_repeat = view.findViewById(R.id.tv_repeat);

        tv_public.setOnClickListener(this);
        tv_repeat.setOnClickListener(this);

        fm_content = view.findViewById(R.id.fm_content);

        mFragments.append(R.id.tv_public, new LiveCoursesFragment());
        mFragments.append(R.id.tv_repeat, new RecordedCourseFragment());
        // Children restored with this fragment are taken up again, not added a second time.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            // Any restored child that is not a LiveCoursesFragment is filed under tv_repeat. put
            // replaces the fresh instances created above, so the restored ones are used.
            mFragments.put(f instanceof LiveCoursesFragment ? R.id.tv_public : R.id.tv_repeat, f);
        }

        transaction = getChildFragmentManager().beginTransaction();
        // The isAdded check stops a restored page from being added twice. commitAllowingStateLoss
        // lets the add go through even after state has been saved, at the cost of that add not
        // being recorded in the saved state.
        if (!mFragments.get(R.id.tv_repeat).isAdded()) {
            transaction.add(R.id.fm_content, mFragments.get(R.id.tv_repeat)).commitAllowingStateLoss();
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_repeat:

                // The chosen tab gets white text on shape_btn_blue, and the other gets blue_ef8
                // text on shape_btn_blue_bg.
                tv_repeat.setTextColor(getResources().getColor(R.color.white));
                tv_repeat.setBackgroundResource(R.drawable.shape_btn_blue);

                tv_public.setTextColor(getResources().getColor(R.color.blue_ef8));
                tv_public.setBackgroundResource(R.drawable.shape_btn_blue_bg);

                // The public tab's page is added only on its first click, so either page may still
                // be unadded when its tab is chosen.
                if (!mFragments.get(R.id.tv_repeat).isAdded()) {
                    getChildFragmentManager().beginTransaction().add(R.id.fm_content, mFragments.get(R.id.tv_repeat)).commit();
                }
                // Hide and show are separate commits, queued in this order, so the other page is
                // hidden before the chosen one is shown.
                getChildFragmentManager().beginTransaction().hide(mFragments.get(R.id.tv_public)).commit();
                getChildFragmentManager().beginTransaction().show(mFragments.get(R.id.tv_repeat)).commit();
                break;
            case R.id.tv_public:
                tv_public.setTextColor(getResources().getColor(R.color.white));
                tv_public.setBackgroundResource(R.drawable.shape_btn_blue);

                tv_repeat.setTextColor(getResources().getColor(R.color.blue_ef8));
                tv_repeat.setBackgroundResource(R.drawable.shape_btn_blue_bg);

                if (!mFragments.get(R.id.tv_public).isAdded()) {
                    getChildFragmentManager().beginTransaction().add(R.id.fm_content, mFragments.get(R.id.tv_public)).commit();
                }
                getChildFragmentManager().beginTransaction().hide(mFragments.get(R.id.tv_repeat)).commit();
                getChildFragmentManager().beginTransaction().show(mFragments.get(R.id.tv_public)).commit();

                break;

        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
