package com.test.elive.common.listener;

/**
 * Callbacks for when password input ends, with the text, and for when the keyboard should close.
 */
public interface IPassWordEnd {
    void inputEnd(String pwd);

    void closeKeyboard();
}
