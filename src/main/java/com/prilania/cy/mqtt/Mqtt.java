package com.prilania.cy.mqtt;

import com.prilania.cy.mqtt.exception.EjuMqttException;

/**
 * Services interface, it is the basic abstraction of the delegate of
 * {@link EjuMqttClient}.
 *
 */
interface Mqtt {

    /**
     * sign is a fixed tag chosen by the caller. The listeners EjuMqttClient passes in are proxies
     * that run on the main thread.
     */
    void init(String roomId, String sign, OnInitListener listener) throws EjuMqttException;

    void connect(OnConnectListener listener) throws EjuMqttException;

    void disconnect(OnDisconnectListener listener) throws EjuMqttException;

    void send(String nickname, String headImageUrl, String message, String sign, OnMessageSendListener listener) throws EjuMqttException;

    void receive(OnMessageReceiveListener listener) throws EjuMqttException;

    void close() throws EjuMqttException;
}
