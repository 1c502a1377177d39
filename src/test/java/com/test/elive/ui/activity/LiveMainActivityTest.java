/*
 * Runs the LiveMainActivity console under Robolectric with native graphics and LiveScreen's
 * camera, capture-session, image-reader and GL shadows, so pushing, recording, filters and zoom
 * reach the publisher and writer singletons. Each test opens the console through LiveScreen and
 * keeps it in screen, so the After method closes it even when a check fails. Most tests push to a
 * local RTMP address. The first instead creates a live on the test server, pushes to it while
 * recording, checks the MP4 on disk and in the records tab, then ends the live from the channel
 * list.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.cydavex.eilpublisher.media.MediaFFmpegWriter;
import com.cydavex.eilpublisher.media.MediaRtmpPublisher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.test.elive.AppTest;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.control.FragmentFactory;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.request.ApiLivesBean;
import com.valrito.elive.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LiveScreen.HostCamera.class, LiveScreen.HostSession.class, LiveScreen.HostReader.class, LiveScreen.HostGl.class})
public class LiveMainActivityTest {
    // A push address on the local machine; the tests pass it as both the address and the name, and
    // the console then shows the third-party title.
    private static final String OWN_ADDRESS = "rtmp://127.0.0.1:1935/live/mine";
    // The console opened by the current test, or null if none was opened.
    private LiveScreen screen;

    /** A console left open by a failed check is closed, so its pipeline stops. */
    @After
    public void closeScreen() throws InterruptedException {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void aCreatedLiveIsPushedAndRecordedThenClosed() throws Exception {
        AppTest.signIn("console", "13700000071", "secret71");
        JsonObject live = createLive("发布会");
        // Rounded down to a whole second (12345 ms becomes 12000), so a recording whose
        // modification time is kept in whole seconds, stamped within this second, still counts as
        // new.
        long begin = System.currentTimeMillis() / 1000 * 1000;
        screen = LiveScreen.open(LiveScreen.setting(live.get("pushUrl").getAsString(), live.get("liveId").getAsString(), "发布会"));
        LiveMainActivity a = screen.activity;
        assertEquals("发布会", text(a.findViewById(R.id.tv_live_title)));

        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.ll_menu_record_push).performClick();
        AppTest.waitFor(() -> "录屏+推流中".equals(text(a.findViewById(R.id.tv_pushmode))));
        // After the mode label changes, the publisher's state and a positive upload rate show that
        // data is going out.
        assertTrue(MediaRtmpPublisher.getInstance().getPublishState());
        AppTest.waitFor(() -> LiveInterface.getInstance().getUploadRate() > 0);
        // One-element holder that the wait condition below fills with the newest recording, which
        // must exceed 65536 bytes (64 KiB) before the wait ends; the checks and the cleanup then
        // use it.
        File[] file = new File[1];
        try {
            // The recording starts once the push is up and grows while it runs.
            AppTest.waitFor(() -> (file[0] = newest(begin)) != null && file[0].length() > 65536);
            assertTrue(MediaFFmpegWriter.getInstance().getWrittingState());
            a.findViewById(R.id.iv_back).performClick();
            assertEquals("请先结束推流！", ShadowToast.getTextOfLatestToast());
            // One tap on the running menu asks for a second one, which ends both.
            a.findViewById(R.id.iv_menu).performClick();
            assertEquals("双击结束录像推流", ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.iv_menu).performClick();
            AppTest.waitFor(() -> "未直播".equals(text(a.findViewById(R.id.tv_pushmode))));
            AppTest.waitFor(() -> !MediaFFmpegWriter.getInstance().getWrittingState());
            assertFalse(MediaRtmpPublisher.getInstance().getPublishState());
            screen.close();
            // A finished MP4 with the video and the audio track.
            String mp4 = new String(Files.readAllBytes(file[0].toPath()), StandardCharsets.ISO_8859_1);
            // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets. "ftyp"
            // at offset 4 is the type of the first MP4 box after its four-byte size; moov holds
            // the index, avcC the H.264 decoder setup and mp4a the audio track.
            assertTrue(mp4.startsWith("ftyp", 4) && mp4.contains("moov") && mp4.contains("avcC") && mp4.contains("mp4a"));
            assertTrue(file[0].getName() + " listed", recordsListed().contains(file[0].getName()));
        } finally {
            // The recording is deleted whether or not the checks pass, so it does not stay on
            // disk.
            if (file[0] != null) {
                file[0].delete();
            }
        }

        // The live is then closed from the channel list, and the server ends it.
        SetLiveAddressActivity channels = Robolectric.buildActivity(SetLiveAddressActivity.class).setup().get();
        RecyclerView list = channels.findViewById(R.id.rv_urlList);
        // The channel list should hold only this user's one live.
        AppTest.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> "关闭直播成功".equals(ShadowToast.getTextOfLatestToast()));
        // The close is confirmed on the server through the live's video status.
        assertEquals("点播可用状态", serverLive(live.get("liveId").getAsString()).get("videoStatus").getAsString());
    }

    @Test
    public void chosenFilterZoomAndMuteReachThePublisher() throws Exception {
        screen = LiveScreen.open(LiveScreen.setting(OWN_ADDRESS, "0", OWN_ADDRESS));
        LiveMainActivity a = screen.activity;
        // The console shows this title when given an address of its own.
        assertEquals("第三方推流", text(a.findViewById(R.id.tv_live_title)));

        a.findViewById(R.id.ll_pretreatment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_fair).getVisibility());
        RecyclerView filters = a.findViewById(R.id.rv_filter);
        assertEquals("夜间", text(filters.getChildAt(1).findViewById(R.id.tv_name)));
        filters.getChildAt(1).performClick();
        idle();
        // The filter at position 1 shows its check mark once the looper has run; the wait below
        // reads uMode from the uniforms the GL shadow records.
        assertEquals(View.VISIBLE, filters.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
        // The frames now pass the beauty stage with its second effect (HDR).
        AppTest.waitFor(() -> Integer.valueOf(2).equals(LiveScreen.HostGl.uniforms.get("uMode")));

        a.findViewById(R.id.ll_mute).performClick();
        assertEquals("开启静音", ShadowToast.getTextOfLatestToast());
        // Muting hides the voice level bar.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_voice).getVisibility());

        a.findViewById(R.id.ll_zoom).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.fl_fair).getVisibility());
        // y = 0 is the top edge of the bar and x is its middle; a down and an up at the same point
        // make one tap.
        View bar = a.findViewById(R.id.vertical_scale);
        // A touch at the top of the upright bar is full zoom: the camera crops to the middle of the sensor.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0, 0));
        assertEquals("100", text(a.findViewById(R.id.tv_vertical)));
        // The crop region is read from the repeating request kept by the capture-session shadow.
        AppTest.waitFor(() -> new Rect(1040, 790, 2999, 2249).equals(LiveScreen.HostSession.repeating.get(CaptureRequest.SCALER_CROP_REGION)));
    }

    @Test
    public void backWhileRecordingKeepsTheScreen() throws Exception {
        long begin = System.currentTimeMillis() / 1000 * 1000;
        screen = LiveScreen.open(LiveScreen.setting(OWN_ADDRESS, "0", OWN_ADDRESS));
        LiveMainActivity a = screen.activity;
        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.ll_menu_record).performClick();
        try {
            AppTest.waitFor(() -> MediaFFmpegWriter.getInstance().getWrittingState());
            a.findViewById(R.id.iv_back).performClick();
            // Recording alone also blocks back, with its own toast and no exit dialog, and the
            // writer keeps running.
            assertEquals("请先结束录制！", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(MediaFFmpegWriter.getInstance().getWrittingState());
            // Two taps on the running menu end the recording, as in the first test.
            a.findViewById(R.id.iv_menu).performClick();
            a.findViewById(R.id.iv_menu).performClick();
            AppTest.waitFor(() -> !MediaFFmpegWriter.getInstance().getWrittingState());
        } finally {
            // The console is closed before the file search, so the writer has stopped when the
            // recording is deleted.
            screen.close();
            File file = newest(begin);
            if (file != null) {
                file.delete();
            }
        }
    }

    @Test
    public void aScreenOpenedWithoutSettingsShowsTheConsole() {
        // Built with no extras, so the console starts without push settings.
        ActivityController<LiveMainActivity> controller = Robolectric.buildActivity(LiveMainActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_menu).getVisibility());
        controller.get().findViewById(R.id.ll_comment).performClick();
        assertEquals("第三方推流没有聊天室", ShadowToast.getTextOfLatestToast());
        // The activity is driven through pause, stop and destroy here, because this test does not
        // use LiveScreen and the After method would not close it.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPushToABadAddressFailsAndResetsTheConsole() throws Exception {
        screen = LiveScreen.open(LiveScreen.setting("rtmp://", "0", "rtmp://"));
        LiveMainActivity a = screen.activity;
        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.ll_menu_push).performClick();
        // The label reads as connecting right after the tap; the failure arrives later as a toast,
        // after which the label returns to not live and the menu shows again.
        assertEquals("打开连接中", text(a.findViewById(R.id.tv_pushmode)));
        AppTest.waitFor(() -> "连接失败,请检查推流地址或网络状态".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未直播", text(a.findViewById(R.id.tv_pushmode)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_menu).getVisibility());
    }

    /** Creates a live with the body the create screen posts. */
    private static JsonObject createLive(String name) throws IOException {
        String body = new Gson().toJson(ApiLivesBean.getLiveRequestBean("新品", AppTest.server().baseUrl() + "images/cover.png",
                name, true, true), ApiLivesBean.TypeCreateBean.class);
        // Goes through call, so any server code other than 1 fails the test.
        return call(new Request.Builder().url(Api.LIVES).post(RequestBody.create(MediaType.parse("application/json"), body)));
    }

    private static JsonObject serverLive(String liveId) throws IOException {
        return call(new Request.Builder().url(Api.LIVES + "?liveId=" + liveId + "&accessToken=" + LoginControl.get().getToken()));
    }

    // Runs the request synchronously on a new OkHttp client, asserts the answer's code is 1 with
    // the whole answer as the failure message, and returns only its data object.
    private static JsonObject call(Request.Builder request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
            return answer.getAsJsonObject("data");
        }
    }

    /** The file names the home screen's records tab lists. */
    private static List<String> recordsListed() {
        // Cleared so the records fragment fetched below through createFragment belongs to this
        // home screen.
        FragmentFactory.clean();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_home_lx).performClick();
        idle();
        ListView records = FragmentFactory.createFragment(HomeFragmentCode.TAB_RECORD).getView().findViewById(R.id.lv_record);
        // Makes the ListView build its item views, which the loop then reads through getChildAt.
        shadowOf(records).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < records.getChildCount(); i++) {
            names.add(text(records.getChildAt(i).findViewById(R.id.tv_file_name)));
        }
        return names;
    }

    /** The newest recording (named by its start time) in the app's record directory since the given time. */
    private static File newest(long since) {
        // Only names made of eight digits, an underscore, six digits and .mp4 count; listFiles
        // returns null if the directory is missing, and that becomes an empty array.
        File[] files = new File("/sdcard/eju").listFiles((dir, n) -> n.matches("\\d{8}_\\d{6}\\.mp4"));
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            // Keeps the file with the latest modification time at or after since; on a tie, the
            // first one listed stays.
            if (f.lastModified() >= since && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    @Test
    public void aMicrophoneThatDeliversLateStillJoinsThePush() throws Exception {
        screen = LiveScreen.open(LiveScreen.setting(OWN_ADDRESS, "0", OWN_ADDRESS));
        LiveMainActivity a = screen.activity;
        // The microphone in real time, except that one opened for the push gives its first PCM
        // only after 4 s, when the push has already asked for its audio.
        Set<Thread> readers = ConcurrentHashMap.newKeySet();
        // readers records each thread that has read; add returns true only on a thread's first
        // read.
        AtomicBoolean late = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // add runs before late is checked, so every reader is recorded, and only a
                    // thread whose first read comes after late is set sleeps 4000 ms. Other reads
                    // sleep one millisecond per 32 bytes, at least 1 ms; for example, 3200 bytes
                    // take 100 ms.
                    Thread.sleep(readers.add(Thread.currentThread()) && late.get() ? 4000 : Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see that it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Waits until the reader already running when the console opened has been recorded, so
        // only a reader opened after late is set, for the push, gets the delay.
        AppTest.waitFor(() -> !readers.isEmpty());
        late.set(true);

        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.ll_menu_push).performClick();
        // Reaching the pushing state, then stopping it with two menu taps, shows the late audio
        // did not stall the push.
        AppTest.waitFor(() -> "推流中".equals(text(a.findViewById(R.id.tv_pushmode))));
        a.findViewById(R.id.iv_menu).performClick();
        a.findViewById(R.id.iv_menu).performClick();
        AppTest.waitFor(() -> "未直播".equals(text(a.findViewById(R.id.tv_pushmode))));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
