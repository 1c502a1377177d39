/*
 * Callbacks for disconnect: onDisconnected after success, or onError with the failure.
 */
package com.prilania.cy.mqtt;

public interface OnDisconnectListener {
    void onDisconnected();

    void onError(Throwable throwable);
}
