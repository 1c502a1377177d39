/*
 * Receives incoming messages as strings, or the error raised while receiving.
 */
package com.prilania.cy.mqtt;

public interface OnMessageReceiveListener {
    void onReceive(String message);
    void onError(Throwable throwable);
}
