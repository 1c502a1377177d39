/*
 * Lifecycle stages of the MQTT client, from initial to closed.
 */
package com.prilania.cy.mqtt;

public enum EjuMqttState {
    ORIGIN, INITIALIZING, INITIALIZED,
    CONNECTING, CONNECTED,
    SENDING, SEND,
    DISCONNECTING, DISCONNECTED,
    CLOSING, CLOSED,
}
