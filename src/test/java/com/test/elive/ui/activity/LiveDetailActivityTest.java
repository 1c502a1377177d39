/*
 * Tests the live detail screen against the test server: what a VIP account and a plain account
 * see, deleting a live, and changing its cover. createLive posts the same request the create
 * screen builds. open starts the screen with the extras the channel list passes and waits until
 * the server's detail is shown. serverLive reads the stored live back, so checks do not rest on
 * the screen alone. uploadPhoto plays the album and crop apps by answering the activities the
 * screen starts for a result.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.test.elive.AppTest;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.request.ApiLivesBean;
import com.valrito.elive.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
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
public class LiveDetailActivityTest {
    /**
     * A fresh folder for each test, holding the photo the album pick returns; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Creates a live for the signed-in user with the request CreateLivePresenter sends; returns its id. */
    public static int createLive(String name, String desc) {
        // A one-element array lets the callback hand the id back; zero means no answer yet, so the
        // wait below ends only once the server returns a non-zero id.
        final int[] id = new int[1];
        String content = new Gson().toJson(ApiLivesBean.getLiveRequestBean(desc, AppTest.server().baseUrl() + "images/none.png",
                name, true, true), ApiLivesBean.TypeCreateBean.class);
        OkHttpUtils.postString().url(Api.LIVES).mediaType(MediaType.parse("application/json; charset=utf-8")).content(content)
                .build().execute(new Callback<Integer>() {
                    public Integer parseNetworkResponse(Response response, int i) throws Exception {
                        // Reads the id from data.liveId in the server's JSON answer.
                        return JsonParser.parseString(response.body().string()).getAsJsonObject()
                                .getAsJsonObject("data").get("liveId").getAsInt();
                    }

                    public void onError(Call call, Exception e, int i) {
                        throw new AssertionError(e);
                    }

                    public void onResponse(Integer liveId, int i) {
                        id[0] = liveId;
                    }
                });
        AppTest.waitFor(() -> id[0] != 0);
        return id[0];
    }

    /** The live as the server holds it, or the server's refusal. */
    static JsonObject serverLive(int liveId) throws Exception {
        // Sends the signed-in user's access token, so a login must come first, and returns the
        // whole answer, code included, rather than only its data.
        URL url = new URL(AppTest.server().baseUrl() + "lives?liveId=" + liveId + "&accessToken=" + LoginControl.get().getToken());
        try (InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Opens the detail screen as the channel list does and waits for the server's detail to show. */
    static LiveDetailActivity open(int liveId, boolean edit) {
        // These extra names are the keys the detail screen reads; isEdite set to true opens it in
        // edit mode.
        Intent intent = new Intent().putExtra("mLiveId", liveId).putExtra("isEdite", edit);
        LiveDetailActivity a = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        // The live id appearing in tv_info_liveid is taken as the sign that the detail request has
        // come back.
        AppTest.waitFor(() -> text(a, R.id.tv_info_liveid).equals(String.valueOf(liveId)));
        return a;
    }

    static String text(Activity a, int id) {
        // Throws a ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a 320x180 photo from the album as the new cover, which the crop app keeps whole, then waits for its upload. */
    private void uploadPhoto(LiveDetailActivity a) throws Exception {
        a.findViewById(R.id.iv_edite_cover).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        // The screen asks for the album pick first; answering it with the file's Uri makes the
        // screen start the crop activity, which is read next.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File photo = tmp.newFile("photo.png");
        ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The photo is written unchanged, as JPEG, to the path the crop request named as its
        // output, so the cover that gets uploaded is still 320 pixels wide.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(ImageIO.read(photo), "jpg", new File(out.getPath()));
        // The result carries no data because the cropped image is already at the output path; the
        // wait ends on the upload toast.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        AppTest.waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vipSeesTheDetailAndTheServersViewCount() {
        AppTest.signIn("ld_vip", "13710000001", "secret1");
        AppTest.server().setVip("ld_vip", true);
        AppTest.login("13710000001", "secret1");
        int liveId = createLive("晚间直播", "聊聊新品");
        // Two views should give 2 in the live and shown counters and 0 for replays.
        AppTest.server().watch(liveId);
        AppTest.server().watch(liveId);

        LiveDetailActivity a = open(liveId, false);
        assertEquals("晚间直播", text(a, R.id.tv_title));
        assertEquals("聊聊新品", text(a, R.id.et_des));
        // The creation date is expected as year-month-day with hours and minutes, and the push
        // time as zero since nothing was pushed.
        assertTrue(text(a, R.id.tv_create_date).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("00:00:00", text(a, R.id.tv_push_time));
        assertEquals("已打开", text(a, R.id.tv_comment));
        AppTest.waitFor(() -> a.findViewById(R.id.tv_show_people_num).getVisibility() == View.VISIBLE);
        assertEquals("2", text(a, R.id.tv_live_people_num));
        assertEquals("0", text(a, R.id.tv_back_people_num));
        assertEquals("2", text(a, R.id.tv_show_people_num));
        assertEquals(View.GONE, a.findViewById(R.id.pb_show_people_num).getVisibility());
        // The push address ends with "/elive" followed by the live id.
        assertTrue(text(a, R.id.tv_info_push_url).endsWith("/elive" + liveId));
        a.findViewById(R.id.rl_info_push_url).performClick();
        // (waitFor also runs the looper, which lets the debounced clicks through again for later tests)
        AppTest.waitFor(() -> a.findViewById(R.id.ll_info_push_url).getVisibility() == View.VISIBLE);
    }

    @Test
    public void nonVipSeesCountsAndAddressesLocked() {
        AppTest.signIn("ld_plain", "13710000002", "secret2");
        int liveId = createLive("普通直播", "没有会员");
        AppTest.server().watch(liveId);
        LiveDetailActivity a = open(liveId, false);
        // For a plain account, iv_live_people_num replaces the count and the push address is left
        // empty.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_live_people_num).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_live_people_num).getVisibility());
        assertEquals("", text(a, R.id.tv_info_push_url));
        a.findViewById(R.id.rl_info_push_url).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Tapping the address row shows the purchase dialog instead of expanding the address.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_vip_offical) != null);
        assertEquals(View.GONE, a.findViewById(R.id.ll_info_push_url).getVisibility());
    }

    @Test
    public void deletingRemovesTheLive() throws Exception {
        AppTest.signIn("ld_delete", "13710000003", "secret3");
        int liveId = createLive("要删的", "删除测试");
        LiveDetailActivity a = open(liveId, false);
        CreateLiveActivityTest.Events events = new CreateLiveActivityTest.Events();
        // The subscriber is registered before the delete is confirmed so it sees the events posted
        // then; it is unregistered in finally so a failed wait does not leave it on the default
        // bus for later tests.
        EventBus.getDefault().register(events);
        try {
            a.findViewById(R.id.tv_live_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTest.waitFor(a::isFinishing);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Checks that the delete posted the expected event code, and that the server now answers
        // with code 12001 for the deleted live.
        assertTrue(events.codes.contains(16777224));
        assertEquals(12001, serverLive(liveId).get("code").getAsInt());
    }

    @Test
    public void changesTheCoverAndSavesIt() throws Exception {
        AppTest.signIn("ld_cover", "13710000004", "secret4");
        // Marks external storage as mounted before the cover flow runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int liveId = createLive("换封面", "新封面");
        LiveDetailActivity a = open(liveId, true);
        // In edit mode the right-hand title button reads as save and the base-info panel is
        // visible.
        assertEquals("保存", text(a, R.id.tv_right));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_base_info).getVisibility());

        uploadPhoto(a);
        // The new cover reaches the server only with the save.
        assertTrue(serverLive(liveId).getAsJsonObject("data").get("coverUrl").getAsString().endsWith("none.png"));

        a.findViewById(R.id.tv_right).performClick();
        AppTest.waitFor(a::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        String cover = serverLive(liveId).getAsJsonObject("data").get("coverUrl").getAsString();
        // A width of 320 shows the saved cover is the uploaded photo, not the placeholder the live
        // was created with.
        assertEquals(320, ImageIO.read(new URL(cover)).getWidth());
    }

    @Test
    public void aLiveWhoseDetailFailsTakesACoverButIsNotSaved() throws Exception {
        AppTest.signIn("ld_gone", "13710000005", "secret5");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Live 1 is not this user's (or no longer there): the detail request fails.
        Intent intent = new Intent().putExtra("mLiveId", 1).putExtra("isEdite", false);
        LiveDetailActivity a = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        AppTest.waitFor(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Here the right-hand button switches the screen to edit mode, which shows the cover view
        // the upload needs.
        a.findViewById(R.id.tv_right).performClick();
        AppTest.waitFor(() -> a.findViewById(R.id.iv_edite_cover).getVisibility() == View.VISIBLE);
        uploadPhoto(a);

        // Saving needs the live's detail: nothing is sent and the screen stays.
        a.findViewById(R.id.tv_right).performClick();
        assertFalse(a.isFinishing());
    }
}
