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
import android.media.ImageReader;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.cydavex.eilpublisher.media.MediaVideoCaptureSurface;
import com.cydavex.eilpublisher.media.MediaVideoPrivewRender;
import com.test.elive.bean.PublishSetting;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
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
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowImageReader;

/**
 * The device under the live console: a back and a front camera (4000x3000 sensor, 4x digital
 * zoom), camera and microphone granted, external storage mounted at /sdcard (where the app
 * records), and a display. The host has no EGL window, so the GLSurfaceView's own thread never
 * gets a surface: {@link #open} plays that thread and draws the renderer's frames until the screen
 * closes. The shadows below fill in what the host's camera and GL leave out, and keep what reached
 * them.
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
        for (int facing = 1; facing >= 0; facing--) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
            shadowOf(c).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
            shadowOf(cameras).addCamera(String.valueOf(1 - facing), c);
        }
        warmUp();
        HostSession.repeating = null;
        HostGl.uniforms.clear();
        controller = Robolectric.buildActivity(LiveMainActivity.class,
                new Intent(app, LiveMainActivity.class).putExtra("publishSetting", setting)).setup();
        activity = controller.get();
        final MediaVideoPrivewRender renderer = MediaVideoCaptureSurface.getInstance().getPriviewRender();
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (o, m, a) -> null);
        display = new Thread(() -> {
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, 720, 1280);
            while (drawing && !activity.isDestroyed()) {
                renderer.onDrawFrame(gl);
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "GLThread-host");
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

    /** Stops the display, then leaves the screen as the system would. */
    void close() throws InterruptedException {
        drawing = false;
        display.join();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Camera2 posts a session to the calling thread's looper when given no handler, as the device does. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class HostCamera extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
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
            repeating = request;
            return 1;
        }
    }

    /**
     * The host's EGL draws nothing; a buffer swap on a window surface posts a frame to that
     * surface's consumer (the video encoder's input), as the device's GPU does.
     */
    @Implements(EGL14.class)
    public static class HostEgl extends ShadowEGL14 {
        private static volatile Surface window;

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object surface, int[] attribs, int offset) {
            window = (Surface) surface;
            return ShadowEGL14.eglCreateWindowSurface(display, config, surface, attribs, offset);
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface target = window;
            if (target != null && target.isValid()) {
                target.unlockCanvasAndPost(target.lockCanvas(null));
            }
            return true;
        }
    }

    /** A posted frame's pixels: one RGBA plane of the reader's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class HostImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object nativeCreatePlanes(int count, int format, long usage) throws ReflectiveOperationException {
            Constructor<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane")
                    .getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Object[] planes = (Object[]) Array.newInstance(plane.getDeclaringClass(), 1);
            planes[0] = plane.newInstance(image, getWidth() * 4, 4, ByteBuffer.allocateDirect(getWidth() * getHeight() * 4));
            return planes;
        }
    }

    /** Keeps the last value each named int uniform was given while drawing. */
    @Implements(GLES20.class)
    public static class HostGl extends ShadowGLES20 {
        static final Map<String, Integer> uniforms = new ConcurrentHashMap<>();
        private static final Map<Integer, String> names = new ConcurrentHashMap<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            int location = 1000 + (name.hashCode() & 0xFFFF);
            names.put(location, name);
            return location;
        }

        @Implementation
        protected static void glUniform1i(int location, int value) {
            String name = names.get(location);
            if (name != null) {
                uniforms.put(name, value);
            }
        }
    }
}
