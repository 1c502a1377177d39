/*
 * Callbacks a header implements to follow state changes and drag offsets, show a refresh time, and
 * report its height.
 */
package com.test.elive.recycleview.callback;

public interface IHeaderCallBack {

    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onHeaderMove(double offset, int offsetY, int deltaY);


    void onStateFinish(boolean hide);

    void setRefreshTime(long time);

    void show();

    void hide();

    int getHeaderHeight();
}
