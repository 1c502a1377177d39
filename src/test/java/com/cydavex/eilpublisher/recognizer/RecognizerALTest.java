/*
 * Robolectric test of speech recognition started through LiveInterface. The simulated microphone
 * feeds audio to EilSpeechRecognizer, which posts its results as subtitles; these are read back
 * from the log entries tagged "updateSubtitles". The state callback passed to openRecognize
 * records 1 when recognition opens and 0 when it closes. The test checks the states, the
 * recogniser's own flag and the byte counts in the subtitle texts. After each test, LiveInterface
 * is released and the microphone source is cleared.
 */
package com.cydavex.eilpublisher.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.opengl.GLSurfaceView;

import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.cydavex.eilpublisher.media.EilSpeechRecognizer;
import com.cydavex.eilpublisher.media.LivePushConfig;
import com.test.elive.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecognizerALTest {
    @After
    public void tearDown() {
        LiveInterface.getInstance().uninit();
        ShadowAudioRecord.clearSource();
    }

    /** Texts the recogniser put up as subtitles on the preview. */
    private static List<String> subtitles() {
        // A CopyOnWriteArrayList, so the list can be read while other threads keep writing log
        // entries.
        List<String> texts = new CopyOnWriteArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("updateSubtitles")) {
            // Keeps the text after the first colon, so "updateSubtitles:abc" gives "abc". With no
            // colon, indexOf returns -1, the start becomes 0 and the whole message is kept.
            texts.add(item.msg.substring(item.msg.indexOf(':') + 1));
        }
        return texts;
    }

    /**
     * Results are checked only after the main looper has run, because AppTest.waitFor idles the
     * looper on each poll.
     */
    @Test
    public void openRecognizeStartsRecogniserFedByMicrophoneAndReportsBack() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppTest.realTimeMicrophone();
        LivePushConfig config = new LivePushConfig();
        config.setAppContext(app);
        LiveInterface.getInstance().init(new GLSurfaceView(app), config);

        // The callback appends each state it reports, in order, so the list shows the full
        // sequence of states.
        List<Integer> states = new CopyOnWriteArrayList<>();
        LiveInterface.getInstance().openRecognize(app, "id", "secret", states::add);
        // Checked right after the call with no wait, so the open state must be reported
        // synchronously.
        assertEquals(List.of(1), states);
        assertTrue(EilSpeechRecognizer.getInstance().getRecognizeState());

        // Results stream in once a second of 16 kHz 16-bit audio (32000 bytes) has come.
        AppTest.waitFor(() -> subtitles().size() >= 2);
        // The first subtitle must come after exactly one second of audio and the second after two,
        // which shows the count grows by 32000 bytes per result.
        assertEquals("no speech service: received 32000 bytes of audio", subtitles().get(0));
        assertEquals("no speech service: received 64000 bytes of audio", subtitles().get(1));

        // Closing adds state 0 and a final subtitle with the total byte count.
        LiveInterface.getInstance().closeRecognize();
        assertEquals(List.of(1, 0), states);
        assertFalse(EilSpeechRecognizer.getInstance().getRecognizeState());
        // The final count: all the audio it got, in the 640-byte pieces MediaAudioCapture hands on.
        long total = Long.parseLong(subtitles().get(subtitles().size() - 1).replaceAll("\\D", ""));
        // At 32000 bytes a second, a 640-byte piece is 20 ms of audio. The total must be a whole
        // number of pieces and must cover at least the two results already seen.
        assertTrue(total + " bytes", total >= 64000 && total % 640 == 0);
    }
}
