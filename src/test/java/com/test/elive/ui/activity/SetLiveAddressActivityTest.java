/*
 * Exercises the screen that chooses where a live stream is pushed: either an rtmp address typed or
 * scanned into a field, or one of the signed-in user's channels listed from the server. Each test
 * signs a fresh user in through AppTest and opens the screen, with or without a previously kept
 * choice. It then checks what SetInfoControl keeps after the confirm button, including that the
 * settings tab hands the kept url to the push screen. Further tests cover refused input, closing a
 * channel's live, and how paging of the channel list recovers when the server fails.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.test.elive.AppTest;
import com.test.elive.bean.LiveAddressEventBean;
import com.test.elive.bean.PublishSetting;
import com.test.elive.common.PreConfig;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.control.FragmentFactory;
import com.test.elive.control.SetInfoControl;
import com.test.elive.ui.fragment.home.ChannelFragmentTest;
import com.test.elive.utils.PreUtils;
import com.valrito.elive.R;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetLiveAddressActivityTest {
    private static final String URL = "rtmp://127.0.0.1:1935/live/typed";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lets butterknife's click debouncing re-enable clicks before the next test. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen as the settings tab does and waits for the channel list to load. */
    private static SetLiveAddressActivity open(LiveAddressEventBean kept) {
        Intent intent = new Intent().putExtra("addressEventBean", kept);
        SetLiveAddressActivity a = Robolectric.buildActivity(SetLiveAddressActivity.class, intent).setup().get();
        AppTest.waitFor(() -> a.findViewById(R.id.tv_loadData).getVisibility() == View.GONE);
        return a;
    }

    private static EditText field(Activity a) {
        return a.findViewById(R.id.edit_address);
    }

    @Test
    public void typedAddressIsKeptAndPushedTo() {
        AppTest.signIn("addr_typed", "13750000001", "secret11");
        SetLiveAddressActivity a = open(null);
        // With nothing kept, the typed-address choice is selected from the start.
        assertTrue(a.findViewById(R.id.iv_set_list_check).isSelected());
        // The spaces around the address check that it is trimmed before it is kept.
        field(a).setText("  " + URL + " ");
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(a.isFinishing());
        assertEquals(URL, SetInfoControl.get().getLiveAddress(a).getUrl());

        // A fresh settings tab reads the kept address and hands it to the push screen.
        FragmentFactory.clean();
        // The clean above drops cached fragments, so the settings tab built here reads the stored
        // address anew.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_home_sz).performClick();
        // Idling runs the pending fragment transaction, so the settings tab has a view to click.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentFactory.createFragment(HomeFragmentCode.TAB_SET).getView().findViewById(R.id.tv_go_live).performClick();
        PublishSetting setting = shadowOf(home).getNextStartedActivity().getParcelableExtra("publishSetting");
        assertEquals(URL, setting.getUrl());
    }

    @Test
    public void scannedQrCodeBecomesTheAddress() throws Exception {
        AppTest.signIn("addr_scan", "13750000002", "secret12");
        BitMatrix m = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels run row by row: pixel i is column i % 200 and row i / 200, so i = 201 is the
            // module at (1, 1).
            pixels[i] = m.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
        File png = tmp.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SetLiveAddressActivity a = open(null);
        a.findViewById(R.id.tv_address_scan).performClick();
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The camera of the scanner stand-in is the picture named in its intent.
        Intent seen = new Intent(scan.intent).putExtra(CaptureActivity.EXTRA_IMAGE_PATH, png.getPath());
        // Only create runs, and the capture screen already finishes there; its result code and
        // intent are then passed back by hand, as the system would.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, seen).create().get();
        assertTrue(capture.isFinishing());
        shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertEquals(URL, field(a).getText().toString());
        assertTrue(a.findViewById(R.id.iv_set_list_check).isSelected());
        // The scan click started a debounce; idling clears it so the confirm click is handled.
        idle();
        a.findViewById(R.id.tv_right).performClick();
        assertEquals(URL, SetInfoControl.get().getLiveAddress(a).getUrl());
    }

    @Test
    public void emptyOrMalformedAddressIsRefused() {
        AppTest.signIn("addr_bad", "13750000003", "secret13");
        SetLiveAddressActivity a = open(null);
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("推流地址不能为空", ShadowToast.getTextOfLatestToast());
        idle();
        // An address with another scheme is refused with a separate message, and the screen stays
        // open.
        field(a).setText("http://127.0.0.1/live");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("推流地址必须是 rtmp:// 开头", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        idle();
        // Leaving with a malformed address clears the kept one.
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        // The stored publish address reads back as an empty string, not as absent.
        assertEquals("", PreUtils.getString(a, PreConfig.getPublishAddress(), null));
    }

    @Test
    public void channelIsPickedAndItsLiveClosed() throws Exception {
        AppTest.signIn("addr_close", "13750000004", "secret14");
        AppTest.server().addCover(AppTest.server().baseUrl() + "images/default-cover-addr.png");
        CreateLiveActivity create = CreateLiveActivityTest.open();
        CreateLiveActivityTest.covers(create).getChildAt(0).performClick();
        CreateLiveActivityTest.type(create, "发布会", "新品");
        CreateLiveActivityTest.create(create);
        // The user is new, so the first live the server lists is the one just created.
        int liveId = CreateLiveActivityTest.serverLives().get(0).getAsJsonObject().get("liveId").getAsInt();

        SetLiveAddressActivity a = open(null);
        RecyclerView list = a.findViewById(R.id.rv_urlList);
        list.getChildAt(0).performClick();
        // Picking a channel row deselects the typed-address choice.
        assertFalse(a.findViewById(R.id.iv_set_list_check).isSelected());
        a.findViewById(R.id.tv_right).performClick();
        LiveAddressEventBean kept = SetInfoControl.get().getLiveAddress(a);
        // The kept bean records the channel choice: this type value and the id of the created
        // live.
        assertEquals(19922945, kept.getType());
        assertEquals(liveId, kept.getLiveId());

        // Reopened with the kept channel, its row is checked; closing its live unchecks it.
        a = open(kept);
        list = a.findViewById(R.id.rv_urlList);
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_check).isSelected());
        list.getChildAt(0).findViewById(R.id.tv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> "关闭直播成功".equals(ShadowToast.getTextOfLatestToast()));
        // The closed live leaves the list, and the server now reports its status as the on-demand
        // state.
        assertEquals(0, list.getChildCount());
        assertEquals("点播可用状态", CreateLiveActivityTest.serverLives().get(0).getAsJsonObject().get("videoStatus").getAsString());
        a.findViewById(R.id.tv_right).performClick();
        // With the kept channel closed, confirm is refused until another is chosen or created.
        assertEquals("请选择或创建直播通道", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedCloseEndsItsDialogAndAFailedLoadMoreSkipsNoPage() throws Exception {
        ChannelFragmentTest.signInWithElevenLives("addr_fail", "13750000025", "secret25");
        SetLiveAddressActivity a = open(null);
        RecyclerView list = a.findViewById(R.id.rv_urlList);
        // There are eleven lives, but the first page shows only ten.
        assertEquals(10, list.getChildCount());

        // The live was ended on another device meanwhile, so the server refuses to close it.
        ChannelFragmentTest.endElsewhere(CreateLiveActivityTest.serverLives().get(0).getAsJsonObject().get("liveId").getAsString());
        list.getChildAt(0).findViewById(R.id.tv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> "关闭直播失败,稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A load more that cannot reach the server asks for the same page when tried again.
        SmartRefreshLayout refresh = a.findViewById(R.id.xrefreshview);
        AppTest.server().stop();
        // With the server stopped, this load more fails and must not advance the page it asks for.
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        // The server is back at its address with nothing kept, so the user and lives are made again.
        ChannelFragmentTest.signInWithElevenLives("addr_fail", "13750000025", "secret25");
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        // Ten rows plus the one remaining live: the retry fetched the second page, not a third.
        assertEquals(11, list.getChildCount());
    }
}
