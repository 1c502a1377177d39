/*
 * Reports a send result; errors arrive as a message string, not a Throwable.
 */
package com.prilania.cy.mqtt;

public interface OnMessageSendListener {

    void onSendSuccess();

    void onError(String message);
}
