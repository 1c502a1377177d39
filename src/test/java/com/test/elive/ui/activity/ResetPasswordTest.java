/*
 * Covers password recovery against the local test server, where setUp registers one user with
 * PHONE and an old password. The main test chains the forgot-password, code-entry and set-password
 * screens, building each from the intent its predecessor started. It then proves on a fresh
 * sign-in screen that the old password is refused and the new one accepted. The second test checks
 * that an unregistered phone gets an error toast and no code on the server.
 */
package com.test.elive.ui.activity;

import static com.test.elive.ui.activity.RegisterTest.askCode;
import static com.test.elive.ui.activity.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.test.elive.AppTest;
import com.valrito.elive.R;
import com.valrito.elive.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private static final String PHONE = "13700000003";
    private final LocalServer server = AppTest.server();

    @Before
    public void setUp() {
        server.reset();
        server.registerUser("forgetful", PHONE, "oldpass");
    }

    @Test
    public void resetThenOnlyNewPasswordSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        askCode(forget, PHONE);
        type(forget, R.id.et_check, server.codeFor(PHONE));
        forget.findViewById(R.id.tv_next).performClick();
        AppTest.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        type(set, R.id.et_new_password, "newpass");
        set.findViewById(R.id.tv_save).performClick();
        // Saving finishes the screen, shows the success toast and starts sign-in; that started
        // intent is reused to build the next login screen.
        AppTest.waitFor(set::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        Intent signIn = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        type(again, R.id.et_account, PHONE);
        type(again, R.id.et_password, "oldpass");
        again.findViewById(R.id.tv_login).performClick();
        // The old password must fail with the server's wrong-password toast before the new one is
        // tried on the same screen.
        AppTest.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.et_password, "newpass");
        again.findViewById(R.id.tv_login).performClick();
        AppTest.waitFor(again::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phone_num, "13600000009");
        forget.findViewById(R.id.tv_get_check).performClick();
        AppTest.waitFor(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps no code for a phone it does not know, so codeFor returns null.
        assertNull(server.codeFor("13600000009"));
    }
}
