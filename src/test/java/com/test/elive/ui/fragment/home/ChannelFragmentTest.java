/*
 * Tests the home screen's channel tab on lives created through the app's own create-live
 * presenter. It covers the paged list, opening a detail screen, help, the live filter with
 * closing, and refresh, and also shows that a pull answered after the screen is gone is not
 * applied, and what happens when a close or load more fails. Lives are created live1 to live11 in
 * order and listed newest first. With pages of ten, live11 is row 0 and live1 alone fills the
 * second page. endElsewhere closes a live with a direct HTTP PUT, outside the app. The create-live
 * helper waits on a flag set by a callback.
 */
package com.test.elive.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.test.elive.AppTest;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.control.FragmentFactory;
import com.test.elive.control.LoginControl;
import com.test.elive.http.response.CoverBean;
import com.test.elive.http.response.UploadImageBean;
import com.test.elive.ui.activity.HelpActivity;
import com.test.elive.ui.activity.HomeActivity;
import com.test.elive.ui.activity.LiveDetailActivity;
import com.test.elive.ui.presenter.CreateLivePresenter;
import com.test.elive.ui.view.CreateLiveView;
import com.valrito.elive.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {

    @Test
    public void showsTheServersLivesPagesThemOpensOneAndClosesOne() {
        AppTest.server().reset();
        signInWithElevenLives("anchor", "13600000101", "secret1");
        HomeActivity home = HomeScreens.open();
        View tab = HomeScreens.tab(home, R.id.rb_home_td, HomeFragmentCode.TAB_CHANNEL);
        RecyclerView list = tab.findViewById(R.id.rv_urlList);
        // The first page holds ten rows, live11 down to live2.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(rowText(list, 0).startsWith("live11(LiveID:"));

        SmartRefreshLayout refresh = tab.findViewById(R.id.xrefreshview);
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        assertEquals(11, list.getAdapter().getItemCount());
        // Load more appends the one remaining live, live1, as row 10.
        assertTrue(rowText(list, 10).startsWith("live1(LiveID:"));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's mLiveId matches the id shown in the row text.
        assertTrue(rowText(list, 0).endsWith("(LiveID:" + detail.getIntExtra("mLiveId", -1) + ")"));

        tab.findViewById(R.id.iv_help).performClick();
        // The help screen is built from the intent the help icon started, and shows the channel
        // help text.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(help.getString(R.string.help_channel), ((TextView) help.findViewById(R.id.tv_help_content)).getText().toString());

        // Under the live filter a closed live leaves the list, and the server no longer lists it as live.
        tab.findViewById(R.id.tv_set_title).performClick();
        // The filter choice is in a popup window. Tapping the open-channel entry reloads the list
        // and changes the title.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_channel_open).performClick();
        // The test waits for both the ten rows and the hidden loading view, so the reload has
        // fully finished.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10 && tab.findViewById(R.id.tv_loadData).getVisibility() == View.GONE);
        assertEquals("直播通道", ((TextView) tab.findViewById(R.id.tv_set_title)).getText().toString());
        // Row 1 is live10. Closing it leaves live11, then live9 onward, so live9 moves to row 1
        // and nine rows remain.
        list.getChildAt(1).findViewById(R.id.tv_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertTrue(rowText(list, 1).startsWith("live9("));

        // Refresh fetches page 1 again: the ten lives still open, live11 and live9 down to live1,
        // so live1 is now row 9.
        refresh.autoRefresh();
        AppTest.waitFor(() -> !refresh.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 1).startsWith("live9("));
        assertTrue(rowText(list, 9).startsWith("live1("));
    }

    @Test
    public void pullsAnsweredAfterTheHomeScreenIsLeftAreDropped() {
        AppTest.server().reset();
        AppTest.signIn("leaver", "13600000106", "secret6");
        FragmentFactory.clean();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View tab = HomeScreens.tab(controller.get(), R.id.rb_home_td, HomeFragmentCode.TAB_CHANNEL);
        // The test waits for the first load to end, so the refresh is the only call in flight when
        // the screen is destroyed.
        AppTest.waitFor(() -> tab.findViewById(R.id.tv_loadData).getVisibility() == View.GONE);
        SmartRefreshLayout refresh = tab.findViewById(R.id.xrefreshview);
        refresh.autoRefresh();
        // The activity is destroyed right after the refresh starts, so the answer arrives to a
        // destroyed screen.
        controller.pause().stop().destroy();
        AppTest.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // The layout is still refreshing after all calls end, so the late answer was never
        // applied.
        assertTrue(refresh.isRefreshing());
    }

    @Test
    public void aRefusedCloseEndsItsDialogAndAFailedLoadMoreSkipsNoPage() throws Exception {
        AppTest.server().reset();
        signInWithElevenLives("anchor_fail", "13600000125", "secret5");
        HomeActivity home = HomeScreens.open();
        View tab = HomeScreens.tab(home, R.id.rb_home_td, HomeFragmentCode.TAB_CHANNEL);
        RecyclerView list = tab.findViewById(R.id.rv_urlList);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);

        // The live was ended on another device meanwhile, so the server refuses to close it.
        String row = rowText(list, 0);
        // The row text ends in "(LiveID:<id>)". Adding 7 skips "LiveID:" and the last character
        // drops ")", so "live11(LiveID:42)" gives "42".
        endElsewhere(row.substring(row.indexOf("LiveID:") + 7, row.length() - 1));
        list.getChildAt(0).findViewById(R.id.tv_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> "关闭直播失败,稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused close, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A load more that cannot reach the server asks for the same page when tried again.
        SmartRefreshLayout refresh = tab.findViewById(R.id.xrefreshview);
        // With the server stopped, the load more request fails.
        AppTest.server().stop();
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        // The server is back at its address with nothing kept, so the user and lives are made again.
        signInWithElevenLives("anchor_fail", "13600000125", "secret5");
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        // Eleven rows means the retry fetched page 2 again and did not jump ahead to page 3.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 10).startsWith("live1("));
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_liveId)).getText().toString();
    }

    /** Ends a live of the signed-in user as the user's other device would, past the app. */
    public static void endElsewhere(String liveId) throws Exception {
        // The request uses the signed-in user's token from LoginControl, so it acts for the same
        // user as the app.
        HttpURLConnection put = (HttpURLConnection) new URL(AppTest.server().baseUrl() + "lives/close").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = put.getOutputStream()) {
            out.write(("{\"accessToken\":\"" + LoginControl.get().getToken() + "\",\"liveId\":\"" + liveId + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status. Anything but 200 fails the
        // test.
        assertEquals(200, put.getResponseCode());
    }

    /** Signs the user in with eleven lives, live1 to live11 (one more than a page of the list). */
    public static void signInWithElevenLives(String username, String phone, String password) {
        AppTest.signIn(username, phone, password);
        // Lives are made in ascending order, so the highest number is the newest.
        for (int i = 1; i <= 11; i++) {
            createLive("live" + i);
        }
    }

    /** Creates a live room through the app's own create-live request. */
    public static void createLive(String name) {
        // A one-element array lets the anonymous view set a flag that the waitFor lambda can read.
        final boolean[] done = new boolean[1];
        CreateLivePresenter presenter = new CreateLivePresenter();
        presenter.attachView(new CreateLiveView() {
            public void showMessage(String msg) {
            }

            public void showMessageDialog(String msg) {
                // A message or VIP dialog means the create was refused. Throwing turns that into a
                // test failure instead of a wait that never ends.
                throw new AssertionError(msg);
            }

            public void showVipDialog(String msg) {
                throw new AssertionError(msg);
            }

            public void loadIn() {
            }

            public void loadEnd() {
            }

            public void uploadImageSuccess(UploadImageBean bean) {
            }

            public void requestCoverSuccess(CoverBean cover) {
            }

            public void createLiveSuccess() {
                done[0] = true;
            }

            public void clearInput() {
            }
        });
        // The cover points at an image URL on the local server, and each description is the live
        // name with "about " before it.
        presenter.createLive("about " + name, AppTest.server().baseUrl() + "images/none.png", name, true, true, false, false, 100, "");
        // The method returns only after createLiveSuccess, so the lives exist in order before the
        // next one is made.
        AppTest.waitFor(() -> done[0]);
    }
}
