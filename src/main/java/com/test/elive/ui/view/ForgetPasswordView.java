/*
 * Shows messages and receives the phone number and code once they are checked.
 */
package com.test.elive.ui.view;

public interface ForgetPasswordView {
    void showMessage(String msg);
    void checkSuccess(String phone, String code);
}
