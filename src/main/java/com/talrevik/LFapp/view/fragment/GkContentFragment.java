/*
 * Lists the articles of one kind page by page, with pull-to-refresh and load-more. kind is read in
 * initData from the key that newInstance writes, and index holds the page last requested, starting
 * at 0. loadData asks the presenter for that page. Refresh clears the list and restarts at page 0,
 * and load-more asks for the next page. showZxContentData appends each page, or marks that there
 * is no more data when a page is empty. Tapping an article opens ZixunWebActivity with its art_id
 * and the article itself.
 */
package com.talrevik.LFapp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.adapterIntelligentAnalysis.ZxContentAdapter;
import com.talrevik.LFapp.base.fragment.BaseMvpLazyFragment;
import com.talrevik.LFapp.contract.GongkaoContentContract;
import com.talrevik.LFapp.entity.zixun.ProvinceContentBean;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;
import com.talrevik.LFapp.presenter.GongkaoContentPresenter;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.all_mine.ZixunWebActivity;

import java.util.ArrayList;
import java.util.List;

public class GkContentFragment extends BaseMvpLazyFragment<GongkaoContentPresenter> implements GongkaoContentContract.View {

    RecyclerView rv_content;
    private ZxContentAdapter adapter;
    int kind;
    SmartRefreshLayout freshView;
    /**
     * Page number sent with each request: 0 for the first page, raised by one per load-more and
     * reset to 0 on refresh, so after two load-mores it is 2.
     */
    private int index = 0;
    List<ZixunContentBean.ArticleBean> articleBean = new ArrayList<>();
    SkeletonScreen skeleton;
    /**
     * One bundle serves every tap, so each tap overwrites its kind and data entries before
     * starting the activity.
     */
    Bundle bundle = new Bundle();

    public static GkContentFragment newInstance(int kind) {
        GkContentFragment gk = new GkContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("kind", kind);
        gk.setArguments(bundle);
        return gk;
    }

    private void initfresh() {
        freshView.setEnableLoadMore(true);
        freshView.setEnableRefresh(true);
        freshView.setEnableScrollContentWhenLoaded(true);
        freshView.setEnableFooterFollowWhenLoadFinished(true);
        freshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing articleBean empties the rows because it is the list handed to the
                // adapter; notifyDataSetChanged redraws the empty list before page 0 arrives
                // again.
                articleBean.clear();
                adapter.notifyDataSetChanged();
                // Clears the no-more-data state left by an earlier empty page, so load-more works
                // again after a refresh.
                freshView.setNoMoreData(false);
                index = 0;
                mPresenter.getZxContentData(kind, index, UserConstant.USER_PHONE);
                // Ends the refresh indicator after 5000 ms even if no reply comes;
                // showZxContentData ends it sooner when a page arrives.
                freshView.finishRefresh(5000);
            }
        });
        freshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                index = index + 1;
                mPresenter.getZxContentData(kind, index, UserConstant.USER_PHONE);
            }
        });
    }

    @Override
    public GongkaoContentPresenter initPresenter() {
        return new GongkaoContentPresenter();
    }

    @Override
    protected void loadData() {
        // Requests whatever page index holds for the kind read in initData, so initData must run
        // before this.
        mPresenter.getZxContentData(kind, index, UserConstant.USER_PHONE);
    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_gongkao_content;
    }

    @Override
    public void initData(Bundle bundle) {
        kind = bundle.getInt("kind");
    }

    @Override
    public void initView(View view) {
        rv_content = (RecyclerView) view.findViewById(R.id.rv_content);
        freshView = (SmartRefreshLayout) view.findViewById(R.id.freshView);
        adapter = new ZxContentAdapter(getContext(), articleBean);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_content.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The article's art_id is stored under the key kind.
                bundle.putInt("kind", articleBean.get(position).getArt_id());
                bundle.putSerializable("data",articleBean.get(position));

                ZixunWebActivity.startActivity(getContext(), bundle);

            }
        });
        skeleton = Skeleton.bind(rv_content)
                .adapter(adapter)
                .load(R.layout.item_skeleton_zhibo)
                .duration(1000)
                .show();
        initfresh();
    }

    @Override
    public void showZxContentData(ZixunContentBean bean) {
        List<ZixunContentBean.ArticleBean> zxData = bean.getArticle();
        // Both indicators are closed before the empty check, so an empty page still stops the
        // spinner.
        if(freshView.isRefreshing())
            freshView.finishRefresh();
        if(freshView.isLoading())
            freshView.finishLoadMore();
        // A null or empty article list marks the end: load-more stays off until a refresh clears
        // that state, and index keeps the page number just requested.
        if(zxData == null || zxData.size() ==0){
            freshView.finishLoadMoreWithNoMoreData();
            return;
        }
        skeleton.hide();
        // addData appends to the adapter's list and notifies it, so pages stack in the order they
        // arrive.
        adapter.addData(zxData);
    }

    @Override
    public void showZxProvinceData(ProvinceContentBean bean) {

    }

    @Override
    public void onClick(View v) {

    }
}
