/*
 * Callbacks for a version check: connectivity, messages, and the version list entry found.
 */
package com.test.elive.ui.view;

import com.test.elive.http.response.VersionBean;

public interface VersionView {
    void showMessage(String msg);
    boolean isConn();
    void responseVersion(VersionBean.DataBean.ListBean listBean);
}
