package com.prilania.cy.mqtt;

import android.os.Handler;
import android.os.Looper;

import com.prilania.cy.mqtt.exception.EjuMqttException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Facade over a Mqtt delegate. Each listener given to it is reached through a proxy that runs the
 * callback on the main thread.
 */
public class EjuMqttClient {

    /**
     * Signs handed to the delegate: send passes SEND_DANMAKU_SIGN and init passes
     * GET_CONNECTION_PARAM_SIGN.
     */
    private static final String SEND_DANMAKU_SIGN = "EJU_comment";
    private static final String GET_CONNECTION_PARAM_SIGN = "HUDONG";

    private Mqtt delegate;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each proxy is an anonymous subclass so Listener can read the interface from its generic
     * superclass; without the braces the type argument is lost and listener stays null.
     */
    private Listener<OnInitListener> mInitProxy = new Listener<OnInitListener>(mHandler) {
    };
    private Listener<OnMessageSendListener> mMessageSendProxy = new Listener<OnMessageSendListener>(mHandler) {
    };
    private Listener<OnMessageReceiveListener> mMessageReceiveProxy = new Listener<OnMessageReceiveListener>(mHandler) {
    };
    private Listener<OnConnectListener> mConnectProxy = new Listener<OnConnectListener>(mHandler) {
    };
    private Listener<OnDisconnectListener> mDisconnectProxy = new Listener<OnDisconnectListener>(mHandler) {
    };

    /**
     * Construct a client using default delegate implementation.
     */
    public EjuMqttClient() {
        delegate = new MqttImpl();
    }

    public EjuMqttClient(String password, String account, String id, String host, String topic) {
        delegate = new MqttImpl(password, account, id, host, topic);
    }

    /**
     * Initialize client with room id for verifying identity with remote server.
     * <br/>This method should be invoked before
     * {@link Mqtt#connect(OnConnectListener)}.
     * After initialized successfully, you can use MQTT with any connection
     * methods like {@link Mqtt#connect(OnConnectListener)},
     * {@link Mqtt#disconnect(OnDisconnectListener)},
     * {@link #send(String, String, String, OnMessageSendListener)}, and
     * {@link Mqtt#receive(OnMessageReceiveListener)}. And every work should be
     * stopped and the resources should be released by
     * {@link Mqtt#close()}
     *
     * @param roomId   it represents the room and can be repeatedly used
     * @param listener it will be invoked by main thread
     */
    public void init(final String roomId, final OnInitListener listener) throws EjuMqttException {
        // One proxy per callback kind is reused, so setting the target replaces the earlier
        // listener for every later callback of this kind.
        mInitProxy.invoker.target = listener;
        // The delegate always gets the proxy. A null caller listener therefore reaches it as a
        // non-null object, and invoking it throws "wrong listener.".
        delegate.init(roomId, GET_CONNECTION_PARAM_SIGN, mInitProxy.listener);
    }

    /**
     * Connect to remote server.
     * <p/>
     * <b>It is recommended to use THIS METHOD ONLY within a thread other than the main thread.</b>
     */
    public void connect(OnConnectListener listener) throws EjuMqttException {
        mConnectProxy.invoker.target = listener;
        delegate.connect(mConnectProxy.listener);
    }

    /**
     * Disconnect from remote server.
     * <p/>
     * <b>It is recommended to use THIS METHOD
     * ONLY within a thread other than the main thread.</b>
     *
     * @param listener it will be invoked by main thread
     * @throws EjuMqttException
     */
    public void disconnect(final OnDisconnectListener listener) throws EjuMqttException {
        mDisconnectProxy.invoker.target = listener;
        delegate.disconnect(mDisconnectProxy.listener);
    }

    /**
     * Send data to remote server.
     * <p/>
     * <b>It is recommended to use THIS METHOD
     * ONLY within a thread other than the main thread.</b>
     *
     * @param nickname    user name
     * @param headImgUrl  image URL
     * @param message     message content to send
     * @param listener    it will be invoked by main thread
     * @throws EjuMqttException
     */
    public void send(final String nickname, final String headImgUrl, final String message, final OnMessageSendListener listener) throws EjuMqttException {
        mMessageSendProxy.invoker.target = listener;
        delegate.send(nickname, headImgUrl, message, SEND_DANMAKU_SIGN, mMessageSendProxy.listener);
    }

    /**
     * Start receiving messages from remote server.
     *
     * @param listener it will be invoked by main thread
     * @throws EjuMqttException
     */
    public void receive(final OnMessageReceiveListener listener) throws EjuMqttException {
        mMessageReceiveProxy.invoker.target = listener;
        delegate.receive(mMessageReceiveProxy.listener);
    }

    /**
     * Release the resources and stop any working. <br/>It is necessary to invoke this
     * method explicitly after any work ended. <br/><br/>
     * <p>
     * <b>It is recommended to use THIS METHOD
     * ONLY within a thread other than the main thread.</b>
     *
     * @throws EjuMqttException
     */
    public void close() throws EjuMqttException {
        delegate.close();
    }

    /**
     * MQTT connection options configure utility.
     */
    public static class Builder {

        private String password;
        private String account;
        private String clientId;
        private String host;
        private String topic;

        /**
         * Setters return void, so calls cannot be chained.
         */
        public void password(String password) {
            this.password = password;
        }

        public void account(String user) {
            this.account = user;
        }

        public void clientId(String clientId) {
            this.clientId = clientId;
        }

        public void host(String host) {
            this.host = host;
        }

        public void topic(String topic) {
            this.topic = topic;
        }

        /**
         * Fields never set are passed on as null.
         */
        public EjuMqttClient build() {
            return new EjuMqttClient(password, account, clientId, host, topic);
        }
    }

    public static EjuMqttClient getDefaultClient() {
        return null;
    }

    /**
     * Forwards listener calls to the current target, always on the main thread.
     */
    private static class ListenerInvoker implements InvocationHandler {
        private Object target;
        private Handler handler;

        ListenerInvoker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            Class cls = method.getDeclaringClass();
            // Methods declared by Object are answered by the invoker itself instead of the target,
            // so they work even with no target set.
            if (Object.class == cls) {
                return method.invoke(this, args);
            }

            Callable<Object> task = new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // target is read when the task runs, not when it is queued, so a target
                    // swapped in meanwhile receives the call.
                    if (target == null) {
                        throw new Exception("wrong listener.");
                    }
                    return method.invoke(target, args);
                }
            };

            // Off the main thread the call is posted and the caller blocks on get() until the main
            // thread has run it; failures come back wrapped in ExecutionException. On the main
            // thread it runs directly, since waiting there would block the thread meant to run it.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                FutureTask<Object> fTask = new FutureTask<Object>(task);
                handler.post(fTask);
                return fTask.get();
            } else {
                return task.call();
            }
        }
    }

    private static abstract class Listener<T> {

        ListenerInvoker invoker;
        T listener;

        @SuppressWarnings("unchecked")
        Listener(Handler handler) {
            invoker = new ListenerInvoker(handler);
            try {
                // the listener interface is taken from the anonymous subclass's type argument
                ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();
                // Works only for a direct subclass whose type argument is a concrete interface;
                // otherwise the cast or the proxy creation fails.
                final Class<T> clazz = (Class<T>) superType.getActualTypeArguments()[0];
                listener = clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, invoker));
            } catch (Exception e) {
                // Any failure leaves listener null, and that null is what the client later hands
                // to the delegate.
                listener = null;
            }
        }
    }

}
