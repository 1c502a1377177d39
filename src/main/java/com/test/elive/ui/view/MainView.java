/*
 * Exposes a connectivity check and a message display to its presenter.
 */
package com.test.elive.ui.view;

public interface MainView {
    boolean isConn();
    void showMessage(String msg);
}
