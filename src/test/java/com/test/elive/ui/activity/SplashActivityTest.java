/*
 * Checks the app's launch path under Robolectric: the launcher intent opens the splash screen,
 * which waits more than 1.4 and at most 1.6 seconds before asking for permissions, and then opens
 * sign-in whatever the user answers. The main looper is advanced by hand, so the delay is measured
 * in simulated time rather than waited out.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valrito.elive.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void launcherAsksPermissionsAfterDelayThenOpensSignIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so anything the splash posts
        // when it starts is already queued before the clock is advanced.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());
        // 1400 + 200 = 1600 ms in total, so the request must fall in that window; moving the delay
        // outside it fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        // Index 2 holds the camera permission, so the request carries at least three permissions,
        // and the denial below answers all three.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[2]);

        // Denied: sign-in opens all the same.
        splash.onRequestPermissionsResult(2000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The intent the splash started in answer to the denial, read back from the shadow instead
        // of being launched.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Building sign-in from that exact intent shows the handoff really opens the login screen
        // with its view visible.
        assertTrue(login.findViewById(R.id.tv_login).isShown());
    }
}
