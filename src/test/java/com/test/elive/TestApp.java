package com.test.elive;

import com.test.elive.app.ELiveApplication;
import com.valrito.elive.server.LocalServer;

import java.io.IOException;

/**
 * The app as the tests and the start command run it: the local stand-in server is up, and the app
 * pointed at it, before any of the app's code runs (robolectric.properties names this class).
 */
public class TestApp extends ELiveApplication {
    @Override
    public void onCreate() {
        try {
            LocalServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
