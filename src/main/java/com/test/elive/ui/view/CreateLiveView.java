/*
 * Callbacks for creating a live: messages and dialogs, the loading state, uploaded image and cover
 * results, success and input clearing.
 */
package com.test.elive.ui.view;

import com.test.elive.http.response.CoverBean;
import com.test.elive.http.response.UploadImageBean;

public interface CreateLiveView {
    void showMessage(String msg);
    void showMessageDialog(String msg);
    void showVipDialog(String msg);
    void loadIn();
    void loadEnd();
    void uploadImageSuccess(UploadImageBean bean);
    void requestCoverSuccess(CoverBean cover);
    void createLiveSuccess();
    void clearInput();
}
