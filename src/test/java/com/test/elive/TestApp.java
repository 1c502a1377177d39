package com.test.elive;

import com.test.elive.app.ELiveApplication;
import com.test.elive.common.BaseSingleton;
import com.valrito.elive.server.LocalServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The app as the tests and the start command run it: the local stand-in server and MQTT broker are up, and the app
 * pointed at it, before any of the app's code runs (robolectric.properties names this class).
 */
public class TestApp extends ELiveApplication {
    @Override
    public void onCreate() {
        try {
            // Started before super.onCreate so the app's first requests find the server.
            LocalServer.start();
            AppTest.broker();
            // ButterKnife turns bound clicks back on from a message that a looper reset between
            // tests drops; each test starts with them on, as a fresh process would.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // A static field, so the instance argument is null.
            enabled.setBoolean(null, true);
            // Each test starts with no singletons kept from an earlier test, as a new process does.
            Field singletons = BaseSingleton.class.getDeclaredField("INSTANCES");
            singletons.setAccessible(true);
            ((Map<?, ?>) singletons.get(null)).clear();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Last, so the app's own setup runs against the reset state and the running server.
        super.onCreate();
    }
}
