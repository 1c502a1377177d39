/*
 * Callbacks for messages and for a password that was set successfully.
 */
package com.test.elive.ui.view;

public interface SetPasswordView {
    void showMessage(String msg);
    void setSuccess();
}
