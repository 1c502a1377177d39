/*
 * Callbacks carrying a material list bean and a picture-in-picture URL, with a connectivity check
 * and loading state.
 */
package com.test.elive.ui.view;

import com.test.elive.http.response.MaterialBean;

public interface DirectorView {
    void showMessage(String msg);
    void loadIn();
    void loadEnd();
    boolean isConn();
    void responsematerialList(MaterialBean materialBean);
    void responsePiPUrl(String pipUrl);
}
