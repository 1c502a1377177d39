package com.test.elive.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.cydavex.eilpublisher.media.MediaVideoCaptureSurface;
import com.cydavex.eilpublisher.media.MediaVideoPrivewRender;
import com.test.elive.bean.PublishSetting;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowNativeImageReader;

/**
 * The device under the live console: a back and a front camera (4000x3000 sensor, 4x digital
 * zoom), a microphone, both granted, external storage mounted at /sdcard (where the app records),
 * and a display. The host has no EGL window, so the GLSurfaceView's own thread never gets a
 * surface: {@link #open} plays that thread and draws the renderer's frames until the screen
 * closes. The shadows below fill in what the host's camera and image reader leave out, and keep
 * what reached the camera and GL.
 */
final class LiveScreen {
    private final ActivityController<LiveMainActivity> controller;
    final LiveMainActivity activity;
    private volatile boolean drawing = true;
    private final Thread display;

    private LiveScreen(PublishSetting setting) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Facing 1 (back) is added first, as camera "0", and facing 0 (front) second, as camera
        // "1".
        for (int facing = 1; facing >= 0; facing--) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
            shadowOf(c).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
            shadowOf(cameras).addCamera(String.valueOf(1 - facing), c);
        }
        // The microphone delivers in real time (16 kHz, 16-bit mono: 32 bytes a millisecond), not
        // as fast as the capture thread reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps one millisecond per 32 bytes asked for: a 640-byte read takes 20 ms.
                    // A read under 32 bytes still waits 1 ms.
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set, so the capture thread can still see it was
                    // asked to stop.
                    Thread.currentThread().interrupt();
                }
                // Always reports the whole request as read.
                return size;
            }
        });
        // The codec classes must be loaded before setup starts the activity and its encoder.
        warmUp();
        // Static state left by an earlier screen is cleared before setup, so a test sees only this
        // screen's request and uniforms.
        HostSession.repeating = null;
        HostGl.uniforms.clear();
        controller = Robolectric.buildActivity(LiveMainActivity.class,
                new Intent(app, LiveMainActivity.class).putExtra("publishSetting", setting)).setup();
        activity = controller.get();
        final MediaVideoPrivewRender renderer = MediaVideoCaptureSurface.getInstance().getPriviewRender();
        // Every call on this GL10 does nothing and returns null. A method with a primitive result
        // would throw on unboxing.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (o, m, a) -> null);
        display = new Thread(() -> {
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, 720, 1280);
            // Ends when close clears the flag, or when the activity is destroyed some other way.
            while (drawing && !activity.isDestroyed()) {
                renderer.onDrawFrame(gl);
                try {
                    // 40 ms a frame gives about 25 frames a second.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "GLThread-host");
        // A daemon, so a test that never calls close does not keep the JVM alive.
        display.setDaemon(true);
        display.start();
    }

    /**
     * Robolectric prepares each framework class on its first use, which can take longer on this
     * host than the 2 s LiveInterface gives the video encoder to start, so the codec classes are
     * loaded beforehand, as a device has them.
     */
    private static void warmUp() {
        try {
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            codec.release();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1).close();
    }

    static LiveScreen open(PublishSetting setting) {
        return new LiveScreen(setting);
    }

    /** Settings as the settings tab hands them on: standard quality, 800k, portrait. */
    static PublishSetting setting(String url, String liveId, String name) {
        PublishSetting setting = new PublishSetting();
        setting.setMode(0);
        setting.setmBitRate(800);
        setting.setScreen(1);
        setting.setUrl(url);
        setting.setLiveId(liveId);
        setting.setName(name);
        return setting;
    }

    /** Stops the display, then leaves the screen as the system would (once). */
    void close() throws InterruptedException {
        // A second close returns at once.
        if (!drawing) {
            return;
        }
        drawing = false;
        // The display thread is joined before the activity is destroyed, so no frame is drawn
        // while the renderer is torn down.
        display.join();
        controller.pause().stop().destroy();
        // Runs what destroying the activity posted to the main looper before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAudioRecord.clearSource();
    }

    /** Camera2 posts a session to the calling thread's looper when given no handler, as the device does. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class HostCamera extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // Without a handler, callbacks run on the looper of the thread that asked for the
            // session. That thread needs a looper.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Keeps the preview request the camera repeats. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class HostSession extends ShadowCameraCaptureSessionImpl {
        static volatile CaptureRequest repeating;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener, Handler handler) {
            // Only the latest request is kept, and the listener is never called back.
            repeating = request;
            return 1;
        }
    }

    /**
     * The host's image reader always has a buffer to hand out, so acquireLatestImage, which
     * acquires until none is left, would never return; it hands out the next one instead, which
     * with one frame drawn at a time is the latest.
     */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true, isInAndroidSdk = false)
    public static class HostReader extends ShadowNativeImageReader {
        @RealObject
        ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            return reader.acquireNextImage();
        }
    }

    /** Keeps the last value each named int uniform was given while drawing. */
    @Implements(GLES20.class)
    public static class HostGl extends ShadowGLES20 {
        /**
         * Concurrent maps, because the display thread writes them while the test thread reads.
         */
        static final Map<String, Integer> uniforms = new ConcurrentHashMap<>();
        private static final Map<Integer, String> names = new ConcurrentHashMap<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // Locations run from 1000 to 66535. A hash of 0x12345 gives 1000 + 0x2345 = 10029. Two
            // names with equal low 16 bits share a location, and the later name wins.
            int location = 1000 + (name.hashCode() & 0xFFFF);
            names.put(location, name);
            return location;
        }

        @Implementation
        protected static void glUniform1i(int location, int value) {
            String name = names.get(location);
            // Locations that glGetUniformLocation never handed out are ignored.
            if (name != null) {
                uniforms.put(name, value);
            }
        }
    }
}
