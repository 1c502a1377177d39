/*
 * Robolectric tests of the screen that creates a live broadcast, run against the local server
 * after AppTest signs in a user. Each test opens CreateLiveActivity, waits for the cover list and
 * then picks a default cover or uploads a cropped photo. The pick and crop activities are answered
 * with real image files. The test then fills in a title and an introduction, taps create, and
 * checks the result through the server's live list, toasts, dialogs and EventBus events. Other
 * tests cover an empty title, a missing upload file, covers that could not be loaded, and the
 * confirmation shown before turning comments off.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.test.elive.AppTest;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.control.LoginControl;
import com.test.elive.ui.presenter.CreateLivePresenter;
import com.test.elive.ui.widget.SlideSwitch;
import com.valrito.elive.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest {
    /**
     * An EventBus subscriber that records the eventCode of each BaseEventBean posted while it is
     * registered, in the order they arrive.
     */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(BaseEventBean event) {
            codes.add(event.eventCode);
        }
    }

    /**
     * Holds the picked photo and the crop output, and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the screen and waits until the server's default covers are listed. */
    static CreateLiveActivity open() {
        // setup() takes the activity through create, start and resume, which sends the cover
        // request.
        CreateLiveActivity activity = Robolectric.buildActivity(CreateLiveActivity.class).setup().get();
        // The adapter is set only once the cover list has arrived, so waiting for it means the
        // covers are shown.
        AppTest.waitFor(() -> covers(activity).getAdapter() != null);
        return activity;
    }

    /**
     * The RecyclerView of covers to choose from.
     */
    static RecyclerView covers(Activity a) {
        return a.findViewById(R.id.rv_cover);
    }

    /**
     * Fills in the title and introduction fields, whose contents decide whether the create button
     * accepts taps.
     */
    static void type(Activity a, String name, String desc) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_des)).setText(desc);
    }

    /** The signed-in user's lives, newest first, as the server lists them. */
    static JsonArray serverLives() throws Exception {
        // A single page of up to 100 items, for the token of the current login, so later sign-ins
        // change whose lives are listed.
        URL url = new URL(AppTest.server().baseUrl() + "liveList?page=1&size=100&accessToken=" + LoginControl.get().getToken());
        try (InputStream in = url.openStream()) {
            // Reads data.liveList from the JSON response.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("liveList");
        }
    }

    /**
     * Taps create, waits until the activity finishes and expects the success toast.
     */
    static void create(CreateLiveActivity activity) {
        activity.findViewById(R.id.btn_sure).performClick();
        AppTest.waitFor(activity::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createsLiveWithDefaultCover() throws Exception {
        AppTest.signIn("cl_default", "13700000001", "secret1");
        String cover = AppTest.server().baseUrl() + "images/default-cover-1.png";
        // Adds a cover URL to the server's defaults before the screen opens, so that it appears in
        // the list.
        AppTest.server().addCover(cover);
        CreateLiveActivity activity = open();
        Events events = new Events();
        // Registered after open(), so only events from creating the live are recorded.
        EventBus.getDefault().register(events);
        RecyclerView rv = covers(activity);
        // The newest default cover is the last one the server lists.
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        // Tapping a cover shows its rl_checked mark.
        assertEquals(View.VISIBLE, rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.rl_checked).getVisibility());
        type(activity, "周末直播", "一起聊聊");
        assertTrue(activity.findViewById(R.id.btn_sure).isClickable());

        create(activity);
        // Index 0 is the newest live, which is the one just created.
        JsonObject live = serverLives().get(0).getAsJsonObject();
        assertEquals("周末直播", live.get("name").getAsString());
        assertEquals("一起聊聊", live.get("desc").getAsString());
        assertEquals(cover, live.get("coverUrl").getAsString());
        // Comments default to on, since the switch is never touched in this test.
        assertTrue(live.get("isShowComment").getAsBoolean());
        // A non-VIP request carries none of the VIP options.
        assertFalse(live.has("isShowELiveAd"));
        // The screen closes and tells the home lists a live was created.
        assertEquals(Integer.valueOf(16777220), events.codes.get(0));
        EventBus.getDefault().unregister(events);
    }

    /** Picks a 400x300 photo from the gallery as the cover and crops it to 16:9, then waits for its upload. */
    private void uploadPhoto(CreateLiveActivity activity) throws Exception {
        // Tapping the cover image opens a dialog with the photo source choices.
        activity.findViewById(R.id.iv_cover).performClick();
        // Waits both for a dialog to exist and for it to be showing.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        // Choosing the album starts an activity for a result, taken here from the shadow.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery hands back a real photo; the crop app then writes its 16:9 cut where asked.
        File photo = tmp.newFile("photo.png");
        // An actual decodable 400x300 PNG, so the crop step and the upload have real image data to
        // work with.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returns the photo as the gallery's choice, which must lead the screen to start the crop
        // request below.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The crop request names the file it expects as output.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Width 400 at 16:9 gives 400*9/16 = 225 rows. Starting at row 37 takes the middle of the
        // 300 rows, since (300-225)/2 = 37.5 is rounded down. The cut is written as a JPEG.
        ImageIO.write(ImageIO.read(photo).getSubimage(0, 37, 400, 225), "jpg", new File(out.getPath()));
        // The crop result carries no data, so the screen must read the output file it asked for.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload runs on another thread, and its toast is the only sign that it has finished.
        AppTest.waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadsCroppedPhotoAsCover() throws Exception {
        AppTest.signIn("cl_upload", "13700000002", "secret2");
        // External storage is reported as mounted before the screen opens and the photo steps run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreateLiveActivity activity = open();
        // The number of covers before the upload, for comparison afterwards.
        int before = covers(activity).getChildCount();

        uploadPhoto(activity);
        // The uploaded cover adds one item to the list.
        assertEquals(before + 1, covers(activity).getChildCount());
        // The new cover goes in at position 0 and is selected.
        assertEquals(View.VISIBLE, covers(activity).getChildAt(0).findViewById(R.id.rl_checked).getVisibility());

        type(activity, "新品发布", "封面是自己拍的");
        create(activity);
        String coverUrl = serverLives().get(0).getAsJsonObject().get("coverUrl").getAsString();
        BufferedImage served = ImageIO.read(new URL(coverUrl));
        // The served cover keeps the 400x225 size of the cropped file.
        assertEquals(400, served.getWidth());
        assertEquals(225, served.getHeight());
    }

    @Test
    public void uploadedCoverIsUsedWhenDefaultCoversFailed() throws Exception {
        // The session has ended on the server, so the default covers are refused.
        AppTest.signIn("cl_nodefault", "13700000005", "secret5");
        // Resetting the server drops the session that the sign-in just created.
        AppTest.server().reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built without open(), because the cover list never gets an adapter here and open() would
        // wait until it times out.
        CreateLiveActivity activity = Robolectric.buildActivity(CreateLiveActivity.class).setup().get();
        // The failed request for default covers ends with this toast.
        AppTest.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));

        // The reset removed the user, so the user is registered and signed in again before the
        // upload.
        AppTest.signIn("cl_nodefault", "13700000005", "secret5");
        uploadPhoto(activity);
        type(activity, "重新登录", "封面是上传的");
        create(activity);
        BufferedImage served = ImageIO.read(new URL(serverLives().get(0).getAsJsonObject().get("coverUrl").getAsString()));
        assertEquals(225, served.getHeight());
    }

    /**
     * The crop file is never written, so the upload is given a path that does not exist.
     */
    @Test
    public void uploadOfAFileThatIsGoneEndsItsDialog() throws Exception {
        AppTest.signIn("cl_nofile", "13700000092", "secret92");
        CreateLiveActivity activity = open();
        // A crop app may report success without writing its file, so the upload gets a missing
        // file. Here the image decoder would create it empty, so the upload is called directly.
        CreateLivePresenter presenter = new CreateLivePresenter();
        // The presenter reports its results through the activity, which acts as its view.
        presenter.attachView(activity);
        presenter.uploadImage(new File(tmp.getRoot(), "crop.jpg"));
        assertEquals("文件不存在！", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown for the upload must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        AppTest.signIn("cl_empty", "13700000003", "secret3");
        AppTest.server().addCover(AppTest.server().baseUrl() + "images/default-cover-2.png");
        CreateLiveActivity activity = open();
        // The number of lives before the tap, compared at the end to show that nothing was
        // created.
        int lives = serverLives().size();
        View create = activity.findViewById(R.id.btn_sure);
        // With no title, introduction or cover, the button does not accept taps.
        assertFalse(create.isClickable());

        // performClick calls the listener even when the button is not clickable, so the check for
        // an empty title still runs.
        create.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty title is rejected with this toast, and the screen stays open.
        assertEquals("直播名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The button only takes taps with a title, an introduction and a cover.
        covers(activity).getChildAt(0).performClick();
        // A title of only spaces counts as empty, so the button stays unclickable even with a
        // cover and an introduction.
        type(activity, "   ", "介绍");
        assertFalse(create.isClickable());
        // No request reached the server, because the number of lives is unchanged.
        assertEquals(lives, serverLives().size());
    }

    @Test
    public void turningCommentsOffAsksFirst() {
        AppTest.signIn("cl_switch", "13700000004", "secret4");
        CreateLiveActivity activity = open();
        SlideSwitch comment = activity.findViewById(R.id.ss_comment);
        // Both events use the same down time. The up event comes 50 ms later at the same point, so
        // the pair is a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        comment.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        comment.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The switch turns off at once, before the answer to the confirmation dialog.
        assertFalse(comment.getState());
        // The dialog asking whether to turn off H5 comments.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认关闭H5评论功能？", shadowOf(confirm).getMessage().toString());
        // The negative button answers no.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the refusal has put the switch back on.
        assertTrue(comment.getState());
    }
}
