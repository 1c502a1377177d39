package com.test.elive.ui.view;

/**
 * Receives the version, TS and download URL from the settings request.
 */
public interface SetFragmentView {
    void showMessage(String msg);
    void requestEnd();
    void requestSuccess(String version, String TS, String androidUrl);
}
