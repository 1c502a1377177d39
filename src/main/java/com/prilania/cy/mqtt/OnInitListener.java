/*
 * Reports init results: onInitSuccess after setup, or onInitError with the cause, including a
 * repeated init.
 */
package com.prilania.cy.mqtt;

public interface OnInitListener {
    void onInitSuccess();
    void onInitError(Throwable throwable);
}
