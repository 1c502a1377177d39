package com.test.elive.ui.view;

import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.http.response.UploadImageBean;

/**
 * Callbacks for the live detail page; editeLiveSuccess gets a type telling which edit finished.
 */
public interface LiveDetailFragmentView {
    void showMessageInCenter(String message);

    void showMessageDialog(String message);

    void requestDetailSuccess(LiveDetailBean.DataBean data);

    void uploadImageSuccess(UploadImageBean bean);

    void editeLiveSuccess(int type, String message);

    void loadIn();

    void loadEnd();
}
