package com.prilania.cy.mqtt;

/**
 * What the client needs to reach the broker: credentials, client id, server URI
 * ("tcp://host:1883") and the room's topic.
 */
class EjuMqttConnectionParams {
    private final String password;
    private final String account;
    private final String clientId;
    private final String host;
    private final String topic;

    /**
     * Password comes before account. Both are Strings, so swapping the two arguments still
     * compiles.
     */
    EjuMqttConnectionParams(String password, String account, String clientId, String host, String topic) {
        this.password = password;
        this.account = account;
        this.clientId = clientId;
        this.host = host;
        this.topic = topic;
    }

    String getPassword() {
        return password;
    }

    String getAccount() {
        return account;
    }

    String getClientId() {
        return clientId;
    }

    String getHost() {
        return host;
    }

    String getTopic() {
        return topic;
    }
}
