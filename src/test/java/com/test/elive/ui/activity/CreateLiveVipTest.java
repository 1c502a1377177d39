/*
 * Drives the create-live screen under Robolectric to check which options a VIP account may use.
 * Each test signs in through AppTest, opens the screen with CreateLiveActivityTest's helpers,
 * clicks views, then checks the dialogs that appear or the live record the test server holds.
 * Clicks go through click so the main looper has run before a dialog is read, and shownDialog
 * tells dialogs apart by a view id each one contains. signInVip must run before the screen opens,
 * because the app learns VIP status from the login that follows setVip.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.test.elive.AppTest;
import com.test.elive.control.LoginControl;
import com.test.elive.ui.widget.PasswordInputView;
import com.test.elive.ui.widget.SlideSwitch;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateLiveVipTest {

    /**
     * Idles the main looper after the click so work the click posts, such as showing a dialog, has
     * run before the caller inspects the screen.
     */
    private static void click(CreateLiveActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the latest AlertDialog and checks it is showing and holds viewId; this is how the
     * tests tell the purchase, password and edit dialogs apart, and it throws a
     * NullPointerException if no AlertDialog was shown yet.
     */
    private static AlertDialog shownDialog(int viewId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(viewId) != null);
        return dialog;
    }

    /** Signs in a user whose VIP purchase the server has on record. */
    private static void signInVip(String username, String phone) {
        AppTest.signIn(username, phone, "secret9");
        // setVip comes before the second login so that login's answer carries the VIP flag, which
        // the assertion below reads from LoginControl.
        AppTest.server().setVip(username, true);
        AppTest.login(phone, "secret9");
        assertTrue(LoginControl.get().isVip());
        // Gives the server a cover so the create screen's cover list has an item at position 0 for
        // the tests to pick.
        AppTest.server().addCover(AppTest.server().baseUrl() + "images/vip-cover.png");
    }

    @Test
    public void nonVipOptionsOfferTheVipPurchase() {
        AppTest.signIn("clv_plain", "13700000011", "secret1");
        CreateLiveActivity a = CreateLiveActivityTest.open();
        SlideSwitch ad = a.findViewById(R.id.ss_ad);
        SlideSwitch pwd = a.findViewById(R.id.ss_room_pwd);
        // For a plain account the ad switch still turns on while the password switch stays off,
        // and the view-count switch starts off.
        ad.performClick();
        pwd.performClick();
        assertTrue(ad.getState());
        assertFalse(pwd.getState());
        assertFalse(((SlideSwitch) a.findViewById(R.id.ss_watch_num)).getState());

        // Each locked row opens a purchase dialog; the room-password row's dialog holds
        // tv_vip_phone, while the ad and coefficient rows' dialogs hold tv_vip_offical.
        click(a, R.id.rl_ad_vip);
        AlertDialog buy = shownDialog(R.id.tv_vip_offical);
        buy.findViewById(R.id.tv_cancel).performClick();
        assertFalse(buy.isShowing());
        click(a, R.id.rl_room_pwd);
        shownDialog(R.id.tv_vip_phone).findViewById(R.id.tv_cancel).performClick();
        click(a, R.id.rl_coefficient);
        shownDialog(R.id.tv_vip_offical);
    }

    @Test
    public void vipSetsRoomPasswordAndCreates() throws Exception {
        signInVip("clv_vip", "13700000012");
        CreateLiveActivity a = CreateLiveActivityTest.open();
        // For a VIP account the view-count switch starts on, unlike for the plain account above.
        assertTrue(((SlideSwitch) a.findViewById(R.id.ss_watch_num)).getState());
        click(a, R.id.ss_room_pwd);
        AlertDialog dialog = shownDialog(R.id.piv_live);
        PasswordInputView input = dialog.findViewById(R.id.piv_live);
        // Characters go in one at a time, as typed keys would; after the sixth the dialog closes
        // by itself and the password shows on the screen.
        for (char c : "246810".toCharArray()) {
            input.append(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("246810", LiveDetailActivityTest.text(a, R.id.tv_room_pwd));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_room_pwd_txt).getVisibility());

        CreateLiveActivityTest.covers(a).getChildAt(0).performClick();
        CreateLiveActivityTest.type(a, "会员专场", "凭密码观看");
        CreateLiveActivityTest.create(a);
        // The server's record carries the password and both display flags from the create request.
        JsonObject live = CreateLiveActivityTest.serverLives().get(0).getAsJsonObject();
        assertEquals("246810", live.get("watchVideoPassword").getAsString());
        assertTrue(live.get("isShowELiveAd").getAsBoolean());
        assertTrue(live.get("isShowViewCount").getAsBoolean());
    }

    @Test
    public void pastedRoomPasswordIsKeptWhole() {
        signInVip("clv_paste", "13700000015");
        CreateLiveActivity a = CreateLiveActivityTest.open();
        click(a, R.id.ss_room_pwd);
        // Below, all six characters arrive in one append, as a paste would, and the whole string
        // is still taken as the password.
        AlertDialog dialog = shownDialog(R.id.piv_live);
        ((PasswordInputView) dialog.findViewById(R.id.piv_live)).append("135790");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("135790", LiveDetailActivityTest.text(a, R.id.tv_room_pwd));
    }

    /** Creates a live through the screen, typing the view-count coefficient unless it is null; returns its id. */
    private static int createWithCoefficient(String name, String coefficient) throws Exception {
        CreateLiveActivity a = CreateLiveActivityTest.open();
        if (coefficient != null) {
            click(a, R.id.rl_coefficient);
            AlertDialog edit = shownDialog(R.id.edit_content);
            ((EditText) edit.findViewById(R.id.edit_content)).setText(coefficient);
            // The dialog is closed with dismiss rather than a button, and the looper is idled so
            // work posted by closing it runs before the cover click.
            edit.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CreateLiveActivityTest.covers(a).getChildAt(0).performClick();
        CreateLiveActivityTest.type(a, name, "观看次数");
        CreateLiveActivityTest.create(a);
        // Relies on index 0 of the server's list being the live just created, which is how the
        // second call returns the five-times live.
        return CreateLiveActivityTest.serverLives().get(0).getAsJsonObject().get("liveId").getAsInt();
    }

    @Test
    public void detailShowsTheViewsTimesTheCoefficient() throws Exception {
        signInVip("clv_count", "13700000014");
        int plain = createWithCoefficient("默认系数", null);
        int five = createWithCoefficient("五倍系数", "5");
        // Each live gets three views, so the detail should show 3 for the live left at the default
        // coefficient and 3 × 5 = 15 for the one with coefficient 5.
        for (int i = 0; i < 3; i++) {
            AppTest.server().watch(plain);
            AppTest.server().watch(five);
        }
        for (int[] live : new int[][]{{plain, 3}, {five, 15}}) {
            LiveDetailActivity d = LiveDetailActivityTest.open(live[0], false);
            AppTest.waitFor(() -> d.findViewById(R.id.tv_show_people_num).getVisibility() == View.VISIBLE);
            assertEquals(String.valueOf(live[1]), LiveDetailActivityTest.text(d, R.id.tv_show_people_num));
        }
    }

    @Test
    public void lapsedVipIsToldByTheServer() throws Exception {
        signInVip("clv_lapsed", "13700000013");
        // The purchase is taken back after sign-in: the app still offers the options, the server refuses them.
        AppTest.server().setVip("clv_lapsed", false);
        CreateLiveActivity a = CreateLiveActivityTest.open();
        // Counts the server's lives first so the last check can prove the refused request created
        // none.
        int lives = CreateLiveActivityTest.serverLives().size();
        CreateLiveActivityTest.covers(a).getChildAt(0).performClick();
        CreateLiveActivityTest.type(a, "过期会员", "试试广告开关");
        click(a, R.id.btn_sure);

        // The refusal comes back from the server asynchronously, so the test waits until the
        // latest AlertDialog is the hint holding tv_vip_content.
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_vip_content) != null);
        AlertDialog hint = shownDialog(R.id.tv_vip_content);
        assertEquals("该功能仅对会员开放，请开通会员",
                ((TextView) hint.findViewById(R.id.tv_vip_content)).getText().toString());
        // Confirming the hint leads on to the purchase dialog, and the create screen stays open.
        hint.findViewById(R.id.tv_vip_ok).performClick();
        assertFalse(hint.isShowing());
        shownDialog(R.id.tv_vip_offical);
        assertFalse(a.isFinishing());
        assertEquals(lives, CreateLiveActivityTest.serverLives().size());
    }
}
