// Stand-in for SmartRefreshLayout's RefreshLayout interface (not the real library).
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only five of the real interface's many methods.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore();

    boolean isRefreshing();

    boolean isLoading();
}
