/*
 * Callbacks delivering view count data, a deletion result by position, and the end of loading.
 */
package com.test.elive.ui.view;

import com.test.elive.http.response.LiveViewCountBean;

public interface LiveDetailView {
    void showMessageInCenter(String message);

    void requestSuccess( LiveViewCountBean.DataBean data);

    void delectSuccess(int position);

    void delectEnd();

    void loadEnd();
}
