/*
 * Exercises the home screen's about tab against the local server. The first test covers the
 * account name, the contact info fetched from the server, copying the wechat id, the forum link,
 * the three outcomes of the version check, and sign-out. The second test makes sure answers that
 * arrive after the activity is destroyed show no dialog. forgetContactInfo must run after the
 * contact values are set and before the tab opens, so the tab fetches them fresh. checkVersion
 * clears old dialogs and returns the message of the next dialog, so each version outcome is read
 * on its own.
 */
package com.test.elive.ui.fragment.home;

import static com.test.elive.ui.fragment.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.test.elive.common.BaseSingleton;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.control.FragmentFactory;
import com.test.elive.control.HelpConctrol;
import com.test.elive.control.LoginControl;
import com.test.elive.ui.activity.HomeActivity;
import com.test.elive.ui.activity.LoginActivity;
import com.test.elive.ui.activity.WebViewActivity;
import com.valrito.elive.R;
import com.valrito.elive.server.LocalServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void showsAccountContactsLinksAndVersionThenSignsOut() throws Exception {
        LocalServer server = AppTest.server();
        server.reset();
        server.setContactInfo("10001", "elive-help", "400-000-0000", "20002");
        forgetContactInfo();
        AppTest.signIn("viewer", "13600000104", "secret4");
        HomeActivity home = HomeScreens.open();
        View tab = HomeScreens.tab(home, R.id.rb_home_gy, HomeFragmentCode.TAB_ABOUT);
        assertEquals("viewer", text(tab, R.id.tv_username));
        // This account gets no VIP badge.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_vip).getVisibility());
        // Contact info arrives asynchronously, so the test polls for the QQ value before reading
        // the other fields.
        AppTest.waitFor(() -> "10001".equals(text(tab, R.id.tv_help_qq)));
        assertEquals("400-000-0000", text(tab, R.id.tv_help_phone));

        tab.findViewById(R.id.ll_help_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("elive-help", clipboard.getText().toString());
        assertEquals("微信号已复制到粘贴板！", ShadowToast.getTextOfLatestToast());

        TextView forum = tab.findViewById(R.id.tv_forum);
        ((Spanned) forum.getText()).getSpans(0, forum.length(), ClickableSpan.class)[0].onClick(forum);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(home.getString(R.string.url_forum), web.getStringExtra("url"));

        // Version check: none published is an error, then the same version, then a newer one.
        tab.findViewById(R.id.tv_checkVersion).performClick();
        // With no version published the request fails, and only an error toast appears.
        AppTest.waitFor(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
        server.publishVersion(1, "1.0");
        // With version 1 published the check reports the app is current, and version 2 makes it
        // report v1.1.
        assertEquals("已经是最新版本,不需要更新", checkVersion(tab));
        server.publishVersion(2, "1.1");
        assertEquals("发现新版本:  v1.1 ,请及时更新", checkVersion(tab));

        tab.findViewById(R.id.tv_loginOut).performClick();
        // The sign-out click only asks for confirmation, and the positive button carries out the
        // sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(home::isFinishing);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen replace the finished task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(LoginControl.get().isLogin());
    }

    @Test
    public void versionAndContactAnswersAfterTheHomeScreenIsLeftAreDropped() throws Exception {
        LocalServer server = AppTest.server();
        server.reset();
        server.publishVersion(1, "1.0");
        forgetContactInfo();
        AppTest.signIn("leaver", "13600000105", "secret5");
        // Clearing the cached fragments makes the about tab attach to this new activity.
        FragmentFactory.clean();
        // The server answers nothing while its lock is held, so both answers come after the screen is gone.
        synchronized (server) {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            View tab = HomeScreens.tab(controller.get(), R.id.rb_home_gy, HomeFragmentCode.TAB_ABOUT);
            tab.findViewById(R.id.tv_checkVersion).performClick();
            // The activity is destroyed while the lock is still held, before the server can
            // answer.
            controller.pause().stop().destroy();
        }
        // The test waits until OkHttp has no running calls, so both answers have been delivered
        // before the dialog check.
        AppTest.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String checkVersion(View tab) {
        // Resetting drops the dialog from an earlier check so it is not taken for the new one.
        ShadowAlertDialog.reset();
        tab.findViewById(R.id.tv_checkVersion).performClick();
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Dismissing leaves no open dialog before the next check.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }

    /** Contact info is fetched once per process; earlier tests in this JVM may have fetched none. */
    @SuppressWarnings("unchecked")
    private static void forgetContactInfo() throws ReflectiveOperationException {
        // INSTANCES is a static map keyed by class. Removing HelpConctrol makes the next use build
        // a new instance that fetches again.
        Field instances = BaseSingleton.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((Map<Class<?>, ?>) instances.get(null)).remove(HelpConctrol.class);
    }
}
