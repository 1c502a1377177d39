package com.test.elive.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.valrito.elive.R;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LiveScreen.HostCamera.class, LiveScreen.HostSession.class, LiveScreen.HostReader.class, LiveScreen.HostGl.class})
public class LivePushAudioTest {
    private static final String OWN_ADDRESS = "rtmp://127.0.0.1:1935/live/mine";
    private LiveScreen screen;

    @After
    public void closeScreen() throws InterruptedException {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void aMicrophoneThatDeliversLateStillJoinsThePush() throws Exception {
        screen = LiveScreen.open(LiveScreen.setting(OWN_ADDRESS, "0", OWN_ADDRESS));
        LiveMainActivity a = screen.activity;
        // The microphone in real time, except that one opened for the push gives its first PCM
        // only after 4 s, when the push has already asked for its audio.
        Set<Thread> readers = ConcurrentHashMap.newKeySet();
        AtomicBoolean late = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(readers.add(Thread.currentThread()) && late.get() ? 4000 : Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        AppTest.waitFor(() -> !readers.isEmpty());
        late.set(true);

        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.ll_menu_push).performClick();
        AppTest.waitFor(() -> "推流中".equals(text(a.findViewById(R.id.tv_pushmode))));
        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.iv_menu).performClick();
        AppTest.waitFor(() -> "未直播".equals(text(a.findViewById(R.id.tv_pushmode))));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
