/*
 * Sends hardware key presses to whole activities built by Robolectric and checks how each screen
 * reacts. On the sign-in screen, back asks for confirmation before finishing; on the home screen,
 * volume keys are not consumed.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.test.elive.control.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HardwareKeysTest {
    /** Presses and releases a key on the activity's window, as the device delivers it. */
    private static boolean press(Activity activity, int keyCode) {
        // Both the down and the up event are dispatched, and the result is true if either was
        // consumed, so false means the activity handled neither half.
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        return down || up;
    }

    @Test
    public void backOnSignInAsksBeforeLeaving() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(login, KeyEvent.KEYCODE_BACK);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(confirm).getMessage().toString());
        assertFalse(login.isFinishing());
        // The activity finishes only after the positive button is pressed, not on the back key
        // itself.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void volumeKeysAreLeftToTheSystem() {
        // Clears FragmentFactory before the home screen is built, as the other tests that open
        // HomeActivity do.
        FragmentFactory.clean();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(press(home, KeyEvent.KEYCODE_VOLUME_UP));
    }
}
