package com.test.elive.ui.view;

import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.http.response.UploadImageBean;

/**
 * Callbacks for the live detail page; editeLiveSuccess gets the edited live's id and name.
 */
public interface LiveDetailFragmentView {
    void showMessageInCenter(String message);

    void showMessageDialog(String message);

    void requestDetailSuccess(LiveDetailBean.DataBean data);

    void uploadImageSuccess(UploadImageBean bean);

    void editeLiveSuccess(int liveId, String name);

    void loadIn();

    void loadEnd();
}
