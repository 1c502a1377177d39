package com.test.elive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.test.elive.control.LoginControl;
import com.test.elive.ui.presenter.LoginPresenter;
import com.test.elive.ui.view.LoginView;
import com.valrito.elive.server.LocalBroker;
import com.valrito.elive.server.LocalServer;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared test support: the local server, waiting for callbacks, a signed-in user, a microphone. */
public final class AppTest {
    private AppTest() {
    }

    /**
     * Every helper goes through this; an IOException fails the test as an unchecked error.
     */
    public static LocalServer server() {
        try {
            return LocalServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the local MQTT broker once; the server then sends clients to it and publishes the comments it gets there. */
    public static void broker() {
        try {
            server().setBroker(LocalBroker.HOST, LocalBroker.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server().setCommentPublisher(LocalBroker::publish);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. A condition already true skips the loop and only gets the final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs callbacks other threads posted to the main looper; the sleep gives those
            // threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever is still queued when the condition turned true, so callers see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host microphone, about real time: a quarter second of PCM every 20 ms. */
    public static void realTimeMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt status so the recording thread can see it.
                    Thread.currentThread().interrupt();
                }
                // Reports the full request as read without writing to the buffer.
                return sizeInBytes;
            }
        });
    }

    /** Registers a user on the server and signs in through the app's own LoginPresenter. */
    public static void signIn(String username, String phone, String password) {
        server().registerUser(username, phone, password);
        login(phone, password);
    }

    /** Signs a registered user in through the app's own LoginPresenter (again after a server-side change such as setVip). */
    public static void login(String phone, String password) {
        // One-element array, as the anonymous view can only capture effectively final locals.
        final boolean[] done = new boolean[1];
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(new LoginView() {
            public void showCenterToast(String msg) {
                // Any toast or message during login fails the test at once.
                throw new AssertionError(msg);
            }

            public void loggingIn() {
            }

            public void logginEnd() {
            }

            public boolean isConn() {
                return true;
            }

            public void showMessage(String msg) {
                throw new AssertionError(msg);
            }

            public void logginSuccess() {
                done[0] = true;
            }
        });
        presenter.login(phone, password);
        waitFor(() -> done[0]);
        // Also checks the login was stored, not only that the callback ran.
        assertTrue(LoginControl.get().isLogin());
    }
}
