/*
 * Callbacks for connect: onConnected after success, or onError with the failure.
 */
package com.prilania.cy.mqtt;

public interface OnConnectListener {
    void onConnected();

    void onError(Throwable throwable);
}
