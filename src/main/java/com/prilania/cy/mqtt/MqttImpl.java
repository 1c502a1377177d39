/*
 * Wraps a delegate MQTT client and adds HTTP work around it: init fetches connection parameters
 * from a server, signed with an MD5 token, before it builds the delegate, and send both hands the
 * message to the delegate and posts it as a comment over HTTP. init, connect, disconnect and send
 * do their work on a cached thread pool and report through listeners, while receive and close run
 * on the caller's thread. Every call except init needs a delegate, so init or the five-argument
 * constructor must come first. close clears the delegate and the parameters, so init works again
 * after it.
 */
package com.prilania.cy.mqtt;

import android.support.annotation.NonNull;

import com.prilania.cy.mqtt.exception.EjuMqttException;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class MqttImpl implements Mqtt {
    private String mRoomId;
    private HttpHelper mHelper = new HttpHelper();
    private Mqtt mMqttDelegate = null;

    /**
     * Held so init can skip the server lookup; it is set by the five-argument constructor or by
     * init, and cleared by close.
     */
    private EjuMqttConnectionParams mMqttConnectionParams = null;

    /**
     * With a core size of 0 and a SynchronousQueue, each task goes straight to an idle thread or
     * to a new one, with no upper bound on the thread count; a thread idle for 60 seconds is
     * ended.
     */
    private ExecutorService mExecutors = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull final Runnable r) {
                    final Thread thread = new Thread(r, "EjuMqtt Http Helper");
                    // Non-daemon threads keep the JVM from exiting while a request is in flight.
                    thread.setDaemon(false);
                    return thread;
                }
            });

    MqttImpl() {
    }

    /**
     * Builds the parameters and the delegate together, so a later init finds a delegate and
     * reports "already init" instead of fetching.
     */
    MqttImpl(final String password, final String account, final String clientId, final String host, final String topic) {
        this();
        mMqttConnectionParams = new EjuMqttConnectionParams(password, account, clientId, host, topic);
        mMqttDelegate = new MqttClientDelegate(password, account, clientId, host, topic);
    }

    @Override
    public void init(final String roomId, final String sign, final OnInitListener listener) throws EjuMqttException {
        // The work runs off the caller's thread, so errors reach only the listener; this method
        // itself never throws the declared EjuMqttException.
        mExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A delegate that is already present means init was done. The exception thrown
                    // when the delegate is missing is what leads into the real setup path in the
                    // catch block.
                    checkMqttDelegate();

                    if (listener != null) {
                        listener.onInitError(new EjuMqttException("already init"));
                    }

                } catch (EjuMqttException e) {
                    // Parameters are fetched only when none are held; any failure while fetching
                    // them or building the delegate ends init with onInitError.
                    if (!hasConnectionParams()) {
                        try {
                            mMqttConnectionParams = getConnectionParam(roomId, sign);
                            mMqttDelegate = new MqttClientDelegate(mMqttConnectionParams);
                        } catch (Throwable throwable) {
                            if (listener != null) {
                                listener.onInitError(throwable);
                            }
                            return;
                        }
                    }

                    // The room id is kept for send, which posts it as liveId.
                    mRoomId = roomId;
                    try {
                        // onInitSuccess follows only if the delegate's init returns without
                        // throwing.
                        mMqttDelegate.init(roomId, sign, listener);

                        if (listener != null) {
                            listener.onInitSuccess();
                        }
                    } catch (Throwable throwable) {
                        if (listener != null) {
                            listener.onInitError(throwable);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void connect(final OnConnectListener listener) throws EjuMqttException {
        // Checked on the caller's thread, so a missing init throws here instead of reaching the
        // listener.
        checkMqttDelegate();
        mExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // onConnected is reported after the delegate's connect returns; any Exception
                    // goes to onError instead.
                    mMqttDelegate.connect(listener);

                    if (listener != null) {
                        listener.onConnected();
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public void disconnect(final OnDisconnectListener listener) throws EjuMqttException {
        // As in connect, a missing delegate throws to the caller before any task is queued.
        checkMqttDelegate();

        mExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only EjuMqttException is caught here; onDisconnected follows a normal
                    // return.
                    mMqttDelegate.disconnect(listener);
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                } catch (EjuMqttException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public void send(final String nickname, final String headImageUrl, final String message, final String sign, final OnMessageSendListener listener) throws EjuMqttException {
        checkMqttDelegate();

        mExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message goes to the delegate first and is then posted as a comment over
                    // HTTP; a failure in either step skips onSendSuccess and calls onError with
                    // the exception's message.
                    mMqttDelegate.send(nickname, headImageUrl, message, sign, listener);


                    Map<String, Object> params = new HashMap<>();

                    params.put("type", "comment");
                    params.put("commentType", 0);
                    params.put("text", message);
                    // userData is a JSON object parsed from the user info's toString; if that text
                    // is not JSON, the parse throws and the listener gets onError.
                    params.put("userData", new JSONObject(new EjuMqttUserInfo(nickname, headImageUrl).toString()));
                    params.put("liveId", mRoomId);

                    String ts = getTimeStamp();
                    // A fresh timestamp and token are made for each request, and the same pair
                    // goes into the headers.
                    String token = getToken(sign, ts);

                    Map<String, String> headers = new HashMap<>();
                    addAuthentication(headers, token, ts);

                    HttpHelper.Request request = new HttpHelper.Request();
                    // The elive.server system property overrides the default host, and one
                    // trailing slash is stripped so that joining it with the path does not double
                    // the slash.
                    request.host = System.getProperty("elive.server", "https://comment-live.example/").replaceFirst("/$", "");
                    request.path = "/v1/comments/";
                    request.params = params;
                    request.headers = headers;
                    request.contentType = "application/json";

                    HttpHelper.Response response = mHelper.post(request);
                    // A failed response is turned into an EjuMqttException so it reaches the same
                    // onError path.
                    if (response.isFail()) {
                        throw new EjuMqttException(response.getMessage());
                    }

                    if (listener != null) {
                        listener.onSendSuccess();
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }

            }
        });
    }

    @Override
    public void receive(final OnMessageReceiveListener listener) throws EjuMqttException {
        checkMqttDelegate();
        mMqttDelegate.receive(listener);
    }

    @Override
    public void close() throws EjuMqttException {
        checkMqttDelegate();
        // The delegate closes first, and both fields are cleared after it, so the next init
        // fetches fresh parameters from the server.
        mMqttDelegate.close();
        mMqttDelegate = null;
        mMqttConnectionParams = null;
    }

    private boolean hasConnectionParams() {
        return mMqttConnectionParams != null;
    }

    private void checkMqttDelegate() throws EjuMqttException {
        if (mMqttDelegate == null) {
            throw new EjuMqttException("please call EjuMqttClient#init() first!");
        }
    }

    /**
     * Fetches the MQTT connection settings for a room. Token and ts go into both the query
     * parameters and the headers, and a failed response throws with the server's message.
     */
    private EjuMqttConnectionParams getConnectionParam(final String roomId, final String sign) throws Exception {
        String ts = getTimeStamp();
        String token = getToken(sign, ts);

        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        addAuthentication(map, token, ts);

        Map<String, String> headers = new HashMap<>();
        addAuthentication(headers, token, ts);

        HttpHelper.Request request = new HttpHelper.Request();
        // Reads the same elive.server property as send, so setting it points both requests at one
        // host.
        request.host = System.getProperty("elive.server", "https://mqttservice.example/").replaceFirst("/$", "");
        request.path = "/getClientConnParams";
        request.headers = headers;
        request.params = map;

        HttpHelper.Response response = mHelper.get(request);

        if (response.isFail()) {
            throw new Exception(response.getMessage());
        }

        JSONObject json = response.getJsonObject();
        JSONObject dataJson = json.optJSONObject("data");
        // Argument order is password, account, as EjuMqttConnectionParams takes them.
        return new EjuMqttConnectionParams(
                dataJson.optString("password"),
                dataJson.optString("account"),
                dataJson.optString("clientId"),
                "tcp://" + dataJson.optString("host") + ":" + dataJson.optInt("port", 1883),
                dataJson.optString("topic"));
    }

    private String getTimeStamp() {
        // Milliseconds since the epoch, written in decimal; the value is used in the token and
        // also sent as ts.
        return String.valueOf(System.currentTimeMillis());
    }

    // token = hex(md5(hex(md5(sign)) + timestamp))
    private String getToken(final String sign, final String timestamp) throws Exception {
        // Each digest call resets the MessageDigest, so one instance serves both rounds; getBytes
        // uses the platform default charset.
        MessageDigest md5 = MessageDigest.getInstance("md5");
        String signDigest = byteToHexString(md5.digest(sign.getBytes()));

        return byteToHexString(md5.digest((signDigest + timestamp).getBytes()));
    }

    private String byteToHexString(final byte[] buffer) {
        final StringBuilder builder = new StringBuilder();

        for (byte it : buffer) {
            // Masking with 0xff turns a negative byte into 0..255, and a single hex digit gets a
            // leading zero; for example, byte 10 gives "0a" and byte -1 gives "ff", so every byte
            // becomes exactly two characters.
            String temp = Integer.toHexString(it & 0xff);
            if (1 == temp.length()) {
                builder.append("0");
            }
            builder.append(temp);
        }
        return builder.toString();
    }

    /**
     * Generic, so the same helper fills both the Object-valued query map and the String-valued
     * header map.
     */
    private <T> void addAuthentication(Map<String, T> map, T token, T ts) {
        map.put("token", token);
        map.put("ts", ts);
    }
}
