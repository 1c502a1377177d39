package com.test.elive.ui.view;

/**
 * Receives the push URL, stream name and video status looked up for a live id.
 */
public interface SetFragmentView {
    void showMessage(String msg);
    void requestEnd();
    void requestSuccess(String url, String streamName, String state);
}
