/*
 * Walks the registration screens against the local test server, and also holds the type and
 * askCode helpers that the sign-in and password-reset tests import. registerThenSignIn follows the
 * whole chain: the sign-in screen, verification with the code the server issued, the agreement
 * page and the account details. It builds each next activity from the intent its predecessor
 * started, then signs in from the first screen. The other tests check that a malformed phone and a
 * wrong code are refused, and how the phone field deletes a range of digits.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
public class RegisterTest {
    private static final String PHONE = "13900000002";
    private final LocalServer server = AppTest.server();

    @Before
    public void setUp() {
        server.reset();
    }

    /**
     * Sets the text directly, so the field's text listeners run but no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void askCode(Activity activity, String phone) {
        type(activity, R.id.et_phone_num, phone);
        activity.findViewById(R.id.tv_get_check).performClick();
        // Blocks until the success toast appears, so callers can read the issued code from
        // server.codeFor right afterwards.
        AppTest.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerThenSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        RegistVerifyActivity verify = Robolectric.buildActivity(RegistVerifyActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        askCode(verify, PHONE);
        type(verify, R.id.et_check, server.codeFor(PHONE));
        TextView next = verify.findViewById(R.id.tv_next);
        // A valid code alone leaves next unclickable; it becomes clickable only once the agreement
        // box is checked below.
        assertFalse(next.isClickable());

        verify.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(verify).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        // The agreement page must load exactly the url passed in its intent.
        assertEquals(agreement.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        ((CheckBox) verify.findViewById(R.id.chb_agreement)).setChecked(true);
        assertTrue(next.isClickable());
        next.performClick();
        AppTest.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        type(info, R.id.et_username, "newbie");
        type(info, R.id.et_password, "pw123456");
        info.findViewById(R.id.tv_regist).performClick();
        AppTest.waitFor(info::isFinishing);
        assertEquals("恭喜您，注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The waiting sign-in screen is filled in by RegistSuccessEvent.
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        // No password is typed on this screen, so a successful sign-in shows that what the event
        // filled in is enough.
        login.findViewById(R.id.tv_login).performClick();
        AppTest.waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedPhoneAndWrongCodeAreRefused() {
        RegistVerifyActivity verify = Robolectric.buildActivity(RegistVerifyActivity.class).setup().get();
        type(verify, R.id.et_phone_num, "2390000000");
        verify.findViewById(R.id.tv_get_check).performClick();
        // Checked without waiting: the format is refused locally, and the code button stays
        // enabled for another try.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.findViewById(R.id.tv_get_check).isEnabled());

        askCode(verify, PHONE);
        // Picks a code that surely differs from the issued one: 000000, or 111111 when the server
        // happened to issue 000000.
        type(verify, R.id.et_check, "000000".equals(server.codeFor(PHONE)) ? "111111" : "000000");
        ((CheckBox) verify.findViewById(R.id.chb_agreement)).setChecked(true);
        verify.findViewById(R.id.tv_next).performClick();
        AppTest.waitFor(() -> "验证码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void selectedPhoneDigitsAreDeletedTogether() {
        RegistVerifyActivity verify = Robolectric.buildActivity(RegistVerifyActivity.class).setup().get();
        EditText phone = verify.findViewById(R.id.et_phone_num);
        phone.setText(PHONE);
        // In 13900000002 the range 3 to 10 covers the seven zeros after 139, so only 139 and the
        // final 2 remain.
        phone.getText().delete(3, 10);
        assertEquals("1392", phone.getText().toString());
    }
}
