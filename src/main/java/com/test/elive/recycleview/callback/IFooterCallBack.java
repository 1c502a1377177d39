/*
 * Callbacks a footer implements: state changes, the non-auto-load-more case, showing or hiding,
 * and reporting its height and visibility.
 */
package com.test.elive.recycleview.callback;

import com.test.elive.recycleview.XRefreshView;

public interface IFooterCallBack {
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateComplete();

    void onStateFinish(boolean hideFooter);

    int getFooterHeight();

    void show(boolean show);

    boolean isShowing();
}
