/*
 * Robolectric tests of the live-publishing facade, driving LiveInterface through its singleton
 * with a simulated microphone. One test checks that volume reports from noise reduction keep
 * arriving after MediaAudioCapture starts. The other checks that an RTMP connection to a URL with
 * no host returns an error code when no listener is set. Each test initialises LiveInterface with
 * a LivePushConfig carrying the application context. The teardown step releases the singleton and
 * the microphone source, so no test inherits them from an earlier one.
 */
package com.cydavex.eilpublisher.interfaces;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.opengl.GLSurfaceView;

import com.cydavex.eilpublisher.media.LivePushConfig;
import com.cydavex.eilpublisher.media.MediaAudioCapture;
import com.cydavex.eilpublisher.media.MediaRtmpPublisher;
import com.test.elive.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveInterfaceTest {
    /**
     * Runs after every test, whether it passed or not, so the next test finds LiveInterface
     * uninitialised and ShadowAudioRecord with no source.
     */
    @After
    public void tearDown() {
        LiveInterface.getInstance().uninit();
        ShadowAudioRecord.clearSource();
    }

    /**
     * The volume listener is the only signal here: at least three reports before the encoder
     * starts and three more after it show that the microphone kept producing audio.
     */
    @Test
    public void noiseReductionKeepsTheMicrophoneGoingWhenTheEncoderStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppTest.realTimeMicrophone();
        List<Double> volumes = new CopyOnWriteArrayList<>();
        LivePushConfig config = new LivePushConfig();
        config.setAppContext(app);
        config.setVolumeListener(volumes::add);
        LiveInterface.getInstance().init(new GLSurfaceView(app), config);
        LiveInterface.getInstance().openDenoise();
        AppTest.waitFor(() -> volumes.size() >= 3);

        // Starting the encoder reopens the microphone, and the noise reduction starts over.
        MediaAudioCapture.getInstance().start();
        // The count is copied into a local before the wait because the lambda can only capture an
        // effectively final value.
        int before = volumes.size();
        AppTest.waitFor(() -> volumes.size() >= before + 3);
        MediaAudioCapture.getInstance().stop();
    }

    /**
     * RECORD_AUDIO is not granted here, and the config sets no connection listener.
     */
    @Test
    public void aFailedConnectionIsReturnedWithoutAListener() {
        Application app = RuntimeEnvironment.getApplication();
        LivePushConfig config = new LivePushConfig();
        config.setAppContext(app);
        // A scheme with no host, so the connection cannot succeed.
        config.setRtmpUrl("rtmp://");
        LiveInterface.getInstance().init(new GLSurfaceView(app), config);
        // Both connect overloads, the one that uses the configured URL and the one that takes a
        // URL, must return the same code.
        assertEquals(-1308, MediaRtmpPublisher.getInstance().connect());
        assertEquals(-1308, MediaRtmpPublisher.getInstance().connect("rtmp://"));
    }
}
