/*
 * Callbacks for login progress and success, a connectivity check, and messages.
 */
package com.test.elive.ui.view;

public interface LoginView {
    void showCenterToast(String msg);
    void loggingIn();
    void logginEnd();
    boolean isConn();
    void showMessage(String msg);
    void logginSuccess();
}
