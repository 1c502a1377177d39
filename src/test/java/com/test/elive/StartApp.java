package com.test.elive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app the way its host does: the manifest's launcher activity, its flow run on the main
 * looper, each activity it starts followed, and a PNG of every screen shown saved under
 * target/screens. Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // -Dscreens overrides the output directory.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when the manifest has no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Pins the resolved activity so getComponent below is not null.
        Intent next = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // At most 10 screens, so a flow that keeps starting activities still ends.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            next = null;
            // Up to 20 steps of 500 ms, 10 s per screen, stopping once it starts another activity
            // or finishes.
            for (int step = 0; step < 20 && next == null && !activity.isFinishing(); step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                if (step == 0) {
                    // Saved after the first 500 ms, once the screen has laid out and run its
                    // posted work.
                    save(activity, new File(dir, screen + "-" + cls.getSimpleName() + ".png"));
                }
                grantAsked(activity);
                next = nextScreen(activity);
            }
        }
    }

    /**
     * Static, because getLastRequestedPermission keeps returning the same request; it is answered
     * only once.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /** The next activity of this app that the screen started; other intents are only reported. */
    private static Intent nextScreen(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component leave the app and are not followed.
            if (intent.getComponent() != null) {
                return intent;
            }
            System.out.println("started outside the app: " + intent);
        }
        return null;
    }

    /** The person at the device grants whatever the screen asks for. */
    private static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, since createBitmap rejects a zero size from a view not laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
