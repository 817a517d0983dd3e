/*
 * Builds a tabbed pager of article lists, one page per category returned by the presenter.
 * initData requests the categories. showZxProvinceData turns each category into a
 * GkContentFragment keyed by its cate_id, installs a CustomPagerAdapter over those fragments and
 * links the TabLayout to the ViewPager. Tab titles are read from titles by position, so titles and
 * fragmentList must keep the same order and length.
 */
package com.talrevik.LFapp.view.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.contract.GongkaoContentContract;
import com.talrevik.LFapp.entity.zixun.ProvinceContentBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;
import com.talrevik.LFapp.presenter.GongkaoContentPresenter;

import java.util.ArrayList;
import java.util.List;

public class GongkaoInfomationFragment extends BaseMvpFragment<GongkaoContentPresenter> implements GongkaoContentContract.View {
    TabLayout tab_name;
    ViewPager vp_content;
    private List<ProvinceContentBean.CategoryBean> titles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void loadData() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_gongkao;
    }

    @Override
    public void initData(Bundle bundle) {
        mPresenter.getZxProvinceData();
    }

    @Override
    public void initView(View view) {
        tab_name = (TabLayout) view.findViewById(R.id.tab_name);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
    }

    @Override
    public void reload() {

    }


    @Override
    public void showZxProvinceData(ProvinceContentBean bean) {
        // Replaces the titles and fragments of an earlier response, so tabs and pages stay in step.
        titles.clear();
        fragmentList.clear();
        titles.addAll(bean.getCategory());
        for (ProvinceContentBean.CategoryBean title : titles) {
            GkContentFragment fragment = GkContentFragment.newInstance(title.getCate_id());
            fragmentList.add(fragment);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        CustomPagerAdapter customAdapter = new CustomPagerAdapter(getChildFragmentManager(),fragmentList);
        vp_content.setAdapter(customAdapter);
        // The limit equals the page count, so every category page is kept alive once created
        // instead of being destroyed when scrolled away.
        vp_content.setOffscreenPageLimit(fragmentList.size());

        //将ViewPager的内容包含进TabLayout中
        tab_name.setupWithViewPager(vp_content);
    }

    /**
     * Inner rather than static, so getPageTitle can read the enclosing fragment's titles list at
     * the same position as the page.
     */
    public class CustomPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
            fm.beginTransaction().commitAllowingStateLoss();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position).getName();
        }

        /**
         * FragmentPagerAdapter names each page's fragment from this id, so a page's fragment is
         * found again in the fragment manager by its position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void showZxContentData(ZixunContentBean bean) {

    }

    @Override
    public GongkaoContentPresenter initPresenter() {
        return new GongkaoContentPresenter();
    }
}
