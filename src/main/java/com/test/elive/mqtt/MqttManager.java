/*
 * Wraps one MQTT client behind calls that never throw: every failure is printed as a stack trace
 * and then dropped. init builds the client on first use and hands it the topic and listener.
 * connect, disconnect, send and receive pass their listener straight to that client. close shuts
 * it down and clears the field, so the next init builds a new one. Apart from close, each call
 * uses the field without a null check, so init must have run first.
 */
package com.test.elive.mqtt;

import com.prilania.cy.mqtt.EjuMqttClient;
import com.prilania.cy.mqtt.OnConnectListener;
import com.prilania.cy.mqtt.OnDisconnectListener;
import com.prilania.cy.mqtt.OnInitListener;
import com.prilania.cy.mqtt.OnMessageReceiveListener;
import com.prilania.cy.mqtt.OnMessageSendListener;
import com.prilania.cy.mqtt.exception.EjuMqttException;

public class MqttManager {
    private EjuMqttClient client;

    public void init(String topic, OnInitListener listener) {
        try {
            // Repeated init calls reuse the existing client, and only its init is called again.
            if (client == null) {
                client = new EjuMqttClient();
            }
            client.init(topic, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void connect(OnConnectListener l) {
        try {
            client.connect(l);
        } catch (EjuMqttException e) {
            e.printStackTrace();
        }
    }

    public void disconnect(OnDisconnectListener l) {
        try {
            client.disconnect(l);
        } catch (EjuMqttException e) {
            e.printStackTrace();
        }
    }

    public void send(String nickname, String content, OnMessageSendListener l) {
        try {
            // The nickname goes first and the content third; the second argument is always passed
            // as an empty string.
            client.send(nickname, "", content, l);
        } catch (EjuMqttException e) {
            e.printStackTrace();
        }
    }

    public void receive(OnMessageReceiveListener l) {
        try {
            client.receive(l);
        } catch (EjuMqttException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (EjuMqttException e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }
}
