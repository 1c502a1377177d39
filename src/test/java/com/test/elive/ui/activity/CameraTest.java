/*
 * Robolectric tests of the camera2 class, with each camera added to the shadow CameraManager and
 * the capture session replaced by shadows from LiveScreen. Each test opens a camera by index,
 * passes a SurfaceTexture to startPreview and runs the main looper. It then reads
 * LiveScreen.HostSession.repeating to see whether a repeating request was set and what crop region
 * it has. One camera2 is created per test, and the shared static is cleared beforehand so that a
 * value seen later comes from that test.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;

import com.cydavex.eilpublisher.media.LivePushConfig;
import com.cydavex.eilpublisher.media.camera2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The console's camera as the capture surface drives it: open, hand over the texture, zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LiveScreen.HostCamera.class, LiveScreen.HostSession.class})
public class CameraTest {
    // A new instance for each test, built in setUp.
    private camera2 camera;

    @Before
    public void setUp() {
        // The camera is opened only once the CAMERA permission has been granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A static field shared by every test, so it is cleared here. Otherwise a request from an
        // earlier test would make the not-null checks pass without any preview starting.
        LiveScreen.HostSession.repeating = null;
        LivePushConfig config = new LivePushConfig();
        config.setAppContext(RuntimeEnvironment.getApplication());
        camera = new camera2(config);
    }

    // startPreview is called straight after openCamera, before the looper runs, so the texture
    // reaches camera2 before the open completes.
    @Test
    public void aTextureHandedOverBeforeTheCameraOpensStartsThePreview() {
        addCamera("0", 4f, true);
        camera.openCamera(0);
        camera.startPreview(new SurfaceTexture(0));
        // Once the queued work has run, the preview must have started with a repeating request
        // even though the texture came first.
        idle();
        assertNotNull(LiveScreen.HostSession.repeating);
    }

    // Camera "0" has no hardware level, so it fails to open. Camera "1" must still open
    // afterwards.
    @Test
    public void aCameraThatFailsToOpenIsLeftFreeForTheNext() {
        // A camera that does not state its hardware level cannot be opened.
        addCamera("0", 4f, false);
        addCamera("1", 4f, true);
        // openCamera returns -1 when the camera fails to open and 0 when it succeeds, as the next
        // line shows.
        assertEquals(-1, camera.openCamera(0));
        assertEquals(0, camera.openCamera(1));
        idle();
        camera.startPreview(new SurfaceTexture(0));
        idle();
        assertNotNull(LiveScreen.HostSession.repeating);
    }

    @Test
    public void zoomOnACameraWithoutDigitalZoomKeepsTheWholeSensor() {
        // A maximum digital zoom of 1.5, checked below against a zoom of 50.
        addCamera("0", 1.5f, true);
        camera.openCamera(0);
        idle();
        camera.startPreview(new SurfaceTexture(0));
        idle();
        camera.setZoom(50);
        // No crop region is set, so the request still covers the whole 4000x3000 active array.
        assertNull(LiveScreen.HostSession.repeating.get(CaptureRequest.SCALER_CROP_REGION));
    }

    // Registers a back-facing camera with a 4000x3000 active array and the given maximum digital
    // zoom. When statesLevel is false, INFO_SUPPORTED_HARDWARE_LEVEL is left unset.
    private static void addCamera(String id, float maxZoom, boolean statesLevel) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        if (statesLevel) {
            shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        }
        shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(c).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, maxZoom);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera(id, c);
    }

    // Runs every task queued on the main looper up to now. The assertions that follow depend on
    // the work camera2 posted there having run.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
