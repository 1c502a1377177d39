/*
 * Callbacks for a paged list of live entries reported per loadType, plus closeSuccess for a
 * position and closeEnd.
 */
package com.test.elive.ui.view;

import com.test.elive.http.response.LiveListsBean;

import java.util.ArrayList;

public interface ChannelView {
    void showMessage(String msg);
    void requestListFail(int loadType);
    void requestListEnd(int loadType);
    void requestListSuccess(ArrayList<LiveListsBean.DataBean.LiveListBean> list, int loadType);
    void closeSuccess(int position);
    void closeEnd();
}
