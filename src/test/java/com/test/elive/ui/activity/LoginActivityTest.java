/*
 * Drives the sign-in screen against the local test server. Each test starts from a reset server
 * that holds one user, fills the account and password fields and clicks sign in. It then checks
 * the outcome: a started home screen with the user stored in LoginControl, a toast refusing empty
 * input before any request, or the server's error toast with nothing stored.
 */
package com.test.elive.ui.activity;

import static com.test.elive.ui.activity.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.test.elive.AppTest;
import com.test.elive.control.LoginControl;
import com.valrito.elive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // The reset drops whatever earlier tests left on the shared server, so only the user
        // registered next can sign in.
        AppTest.server().reset();
        AppTest.server().registerUser("anchor", "13800000001", "secret1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String account, String password) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void signInByPhoneOpensHome() {
        // Signs in with the phone number rather than the user name, and the assertions below check
        // that both belong to the same stored account.
        signIn("13800000001", "secret1");
        AppTest.waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("anchor", LoginControl.get().getUserName());
        assertEquals("13800000001", LoginControl.get().getAccount());
        // The token keeps the user signed in; the password is not kept on the device.
        assertFalse(login.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().containsValue("secret1"));
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() {
        signIn("anchor", "");
        // The refusal happens before any request, so the condition is already met; no dialog and
        // no started screen show that nothing was sent.
        AppTest.waitFor(() -> true);
        assertEquals("账号/密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        signIn("anchor", "secret2");
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginControl.get().isLogin());
        // A dialog must exist and must be closed again once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
