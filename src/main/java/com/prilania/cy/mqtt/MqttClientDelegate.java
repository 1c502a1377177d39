/*
 * Implements the Mqtt operations on top of a Paho synchronous client with in-memory persistence.
 * init must run first: it creates the client and installs its callback, and the other operations
 * throw EjuMqttException while no client exists. receive connects if needed, subscribes to the
 * configured topic and stores the listener that the callback hands each arrived message to. When
 * the connection drops, the callback schedules a ReconnectTask on a shared timer, which calls
 * receive again after five seconds and reschedules itself while the link stays down. close
 * disconnects, releases the client and clears the connection parameters.
 */
package com.prilania.cy.mqtt;

import android.util.Log;

import com.prilania.cy.mqtt.exception.EjuMqttException;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

class MqttClientDelegate implements Mqtt {

    private final String TAG = this.getClass().getSimpleName();

    private IMqttClient mMqttClient;
    private EjuMqttConnectionParams mMqttConnectionParams;

    /**
     * Delay in milliseconds before each reconnect attempt.
     */
    private final int RECONNECT_DELAY = 5000;
    private OnMessageReceiveListener mMessageReceiveListener;
    private Timer mReconnectTimer;

    MqttClientDelegate(EjuMqttConnectionParams parms) {
        mMqttConnectionParams = parms;
    }

    MqttClientDelegate(String password, String account, String id, String host, String topic) {
        mMqttConnectionParams = new EjuMqttConnectionParams(password, account, id, host, topic);
    }

    @Override
    public synchronized void init(final String roomId, final String sign, final OnInitListener listener) throws EjuMqttException {
        try {
            checkClient();
        } catch (EjuMqttException e) {
            // no client yet: create one
            try {
                // The configured host serves as the server URI and clientId as the MQTT client id;
                // in-flight message state is kept only in memory.
                mMqttClient = new MqttClient(mMqttConnectionParams.getHost(), mMqttConnectionParams.getClientId(), new MemoryPersistence());
            } catch (MqttException e1) {
                throw new EjuMqttException(e1);
            }

            mMqttClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    final long id = Thread.currentThread().getId();
                    log(id, "connection lost");
                    // The timer is created once and reused, so each later loss queues another task
                    // on the same RECONNECT thread.
                    if (mReconnectTimer == null) {
                        mReconnectTimer = new Timer("RECONNECT");
                    }
                    mReconnectTimer.schedule(new ReconnectTask(), RECONNECT_DELAY);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Messages arriving before receive has stored a listener are dropped; the
                    // payload is turned into text by MqttMessage.toString.
                    if (mMessageReceiveListener != null) {
                        mMessageReceiveListener.onReceive(message.toString());
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }

            });
        }
    }

    @Override
    public void connect(OnConnectListener listener) throws EjuMqttException {
        try {
            long id = Thread.currentThread().getId();
            checkClient();
            // Connecting is skipped when already connected, so receive and the reconnect task can
            // call this repeatedly.
            if (!mMqttClient.isConnected()) {
                log(id, "connecting");
                MqttConnectOptions connOpts = new MqttConnectOptions();
                connOpts.setUserName(mMqttConnectionParams.getAccount());
                connOpts.setServerURIs(new String[]{mMqttConnectionParams.getHost()});
                // A null password fails here and is reported as EjuMqttException through the catch
                // below.
                connOpts.setPassword(mMqttConnectionParams.getPassword().toCharArray());
                // A persistent session asks the broker to keep the subscription and queued QoS 1
                // messages across reconnects; keep-alive is 60 seconds and the connect timeout 10
                // seconds.
                connOpts.setCleanSession(false);
                connOpts.setKeepAliveInterval(60);
                connOpts.setConnectionTimeout(10);
                mMqttClient.connect(connOpts);
                log(id, "connected");
            } else {
                log(id, "already connected");
            }
        } catch (Exception e) {
            throw new EjuMqttException(e);
        }
    }

    @Override
    public void disconnect(OnDisconnectListener listener) throws EjuMqttException {
        try {
            long id = Thread.currentThread().getId();
            checkClient();
            if (mMqttClient.isConnected()) {
                log(id, "disconnecting");
                mMqttClient.disconnect();
                log(id, "disconnected");
            } else {
                log(id, "not connected");
            }
        } catch (Exception e) {
            throw new EjuMqttException(e);
        }
    }

    @Override
    public void send(final String nickname, final String headImageUrl, final String message, final String sign, OnMessageSendListener listener) throws EjuMqttException {
    }

    @Override
    public void receive(final OnMessageReceiveListener listener) throws EjuMqttException {
        // Makes sure the link is up before subscribing, so one call both connects and subscribes.
        checkClient();
        connect(null);
        // With a null listener the call only connects, which is what a reconnect does when no
        // listener was ever stored.
        if (listener != null) {
            final long id = Thread.currentThread().getId();
            try {
                log(id, "subscribing");
                // QoS 1 means at-least-once delivery, so the listener can see the same message
                // more than once.
                mMqttClient.subscribe(mMqttConnectionParams.getTopic(), 1);
                // The listener is replaced only after the subscribe succeeds, so a failed
                // subscribe keeps the previous one.
                mMessageReceiveListener = listener;
                log(id, "subscribed");
            } catch (MqttException e) {
                log(-1, "error trying subscribe");
                throw new EjuMqttException(e);
            }
        }
    }

    @Override
    public void close() throws EjuMqttException {
        // Disconnects first; with no client, checkClient throws there and close is never reached.
        disconnect(null);
        long id = Thread.currentThread().getId();
        log(id, "closing");
        try {
            mMqttClient.close();
            // With the client gone, checkClient makes any later operation fail until a client is
            // created again.
            mMqttClient = null;
            mMqttConnectionParams = null;
            log(id, "closed");
        } catch (MqttException e) {
            throw new EjuMqttException(e);
        }
    }

    private void checkClient() throws EjuMqttException {
        if (mMqttClient == null) {
            throw new EjuMqttException("no MqttClient");
        }
    }

    private void log(long id, String message) {
        // Produces lines such as "[12]-connecting" under the class's simple name as tag.
        Log.d(TAG, String.format("[%d]-%s", id, message));
    }

    /**
     * Re-subscribes after a lost connection, retrying while still disconnected.
     */
    private class ReconnectTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Reconnects and resubscribes with the stored listener through the same path as a
                // caller's receive.
                receive(mMessageReceiveListener);
            } catch (EjuMqttException e) {
                // Retries only while a client exists and is still disconnected; after close the
                // client is null and the chain stops, and a failure while connected, such as a
                // failed subscribe, also ends it.
                if (mMqttClient != null && !mMqttClient.isConnected()) {
                    mReconnectTimer.schedule(new ReconnectTask(), RECONNECT_DELAY);
                }
            }
        }
    }

}
