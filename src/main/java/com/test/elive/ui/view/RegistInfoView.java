/*
 * Callbacks reporting registration messages, success, and the end of the request.
 */
package com.test.elive.ui.view;

public interface RegistInfoView {
    void showMessage(String msg);
    void registSuccess();
    void registEnd();
}
