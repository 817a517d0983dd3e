// Small replacement of the refresh layout library's listener (SmartRefreshLayout 1.x) for this build: called
// when the user pulls the content up past the footer at its end, or scrolls a list to its end (auto load-more).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
