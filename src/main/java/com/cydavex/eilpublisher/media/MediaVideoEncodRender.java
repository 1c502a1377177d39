/*
 * Runs the video encoder's GL side on its own HandlerThread. startEncoding posts prepare, which
 * picks and initialises an encoder, builds an EGL context that shares objects with the caller's
 * context on the encoder's input surface, and then publishes the encoder and the shared texture.
 * Each frameAvailable posts one drawFrame, which copies that texture to the surface with the
 * frame's timestamp and drains the encoder; stopEncoding posts release, which tears down EGL and
 * then the encoder. While no encoder is ready, control calls do nothing or return false or an
 * error code.
 */
package com.cydavex.eilpublisher.media;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.cydavex.eilpublisher.filter.NoFilter;
import com.cydavex.eilpublisher.glutils.EasyGlUtils;
import com.cydavex.eilpublisher.glutils.MatrixUtils;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;

/**
 * Feeds the video encoder from the preview's GL thread. It runs its own thread with an EGL context
 * shared with the preview's; the preview renders each encoder frame into getTextrueId() and calls
 * frameAvailable(), and this thread draws that texture onto the encoder's input surface and drains
 * the encoder. The encoder is MediaCodec (mHWVideoEncode) or the software x264 path.
 */
public class MediaVideoEncodRender {
    private static final String TAG = "MediaVideoEncodRender";
    /**
     * Requests a config marked recordable, so the window surface can be made on a codec input
     * surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * What prepare needs on the encoder thread: the push settings, the colour format passed to the
     * encoder's init, and the context whose objects the new context shares.
     */
    public static class EncoderConfig {
        final LivePushConfig mConfig;
        final int mColorFormat;
        final EGLContext mSharedContext;

        public EncoderConfig(LivePushConfig config, int colorFormat, EGLContext sharedContext) {
            mConfig = config;
            mColorFormat = colorFormat;
            mSharedContext = sharedContext;
        }
    }

    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Changed under the object lock by start and stop; a second start while running, or a stop
     * while stopped, returns at once.
     */
    private volatile boolean mRunning = false;
    /**
     * Null until prepare succeeds and again after release; each reader copies it to a local first,
     * so a concurrent release cannot null it in the middle of a call.
     */
    private volatile MediaBase.MediaEncoderBase mEncoder;
    /**
     * Nonzero only while the encoder thread holds a context with that texture; volatile because
     * the preview thread reads it.
     */
    private volatile int mTextureId = 0;
    /**
     * Written by frameAvailable on the caller's thread and read by drawFrame on the encoder
     * thread.
     */
    private volatile long mTimestampNs;
    private int mWidth;
    private int mHeight;
    private NoFilter mDrawer;
    private final int[] mTexture = new int[1];
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * A single Runnable instance, so removeCallbacks can drop a queued draw before a newer one is
     * posted.
     */
    private final Runnable mDrawFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    public boolean isEncoding() {
        return mRunning;
    }

    /**
     * prepare runs later on the new thread, so until it finishes getTextrueId stays 0 and
     * frameAvailable returns early.
     */
    public synchronized void startEncoding(final EncoderConfig config) {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new HandlerThread("VideoEncoder");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare(config);
            }
        });
    }

    public synchronized void stopEncoding() {
        if (!mRunning) {
            return;
        }
        // Queued draws are dropped, then release is queued; quitSafely still runs messages already
        // queued, so release runs before the thread ends.
        mRunning = false;
        mHandler.removeCallbacks(mDrawFrame);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
        mThread.quitSafely();
        mHandler = null;
        mThread = null;
    }

    /** Moves the encoder to a new preview context; the texture is made again in its share group. */
    public synchronized void updateSharedContext(final EGLContext sharedContext) {
        // Does nothing before startEncoding or after stopEncoding.
        if (mHandler == null) {
            return;
        }
        // Cleared at once so the preview stops using the old texture; setupEgl publishes the new
        // one on the encoder thread.
        mTextureId = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaBase.MediaEncoderBase encoder = mEncoder;
                if (encoder != null) {
                    releaseEgl();
                    setupEgl(sharedContext, encoder.getInputSurface());
                }
            }
        });
    }

    /** The texture the preview renders encoder frames into; 0 until the encoder is ready. */
    public int getTextrueId() {
        return mTextureId;
    }

    /**
     * Called on the preview thread once the frame is in the texture. A frame not yet drawn by the
     * encoder thread is replaced by the newer one.
     */
    public synchronized void frameAvailable(SurfaceTexture st) {
        if (mHandler == null || mEncoder == null) {
            return;
        }
        // Makes the caller's rendering complete before the encoder's context samples the shared
        // texture.
        GLES20.glFinish();
        // In nanoseconds; drawFrame uses it as the presentation time of the frame.
        mTimestampNs = st.getTimestamp();
        // Only the newest frame is kept in the queue.
        mHandler.removeCallbacks(mDrawFrame);
        mHandler.post(mDrawFrame);
    }

    public void pause() {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        if (encoder != null) {
            encoder.pause();
        }
    }

    public void resume() {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        if (encoder != null) {
            encoder.resume();
        }
    }

    public boolean setRecordState(boolean state) {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        return encoder != null && encoder.setRecordState(state);
    }

    /** -1303 when no encoder is running yet, else the encoder's answer. */
    public int setPublishState(boolean state) {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        return encoder != null ? encoder.setPublishState(state) : LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL;
    }

    public void requestSyncFrame() {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        if (encoder != null) {
            encoder.requestSyncFrame();
        }
    }

    public void requestChangeBr(int value) {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        if (encoder != null) {
            encoder.requestChangeBr(value);
        }
    }

    /** True once the encoder has produced its stream header. */
    public boolean getEncoderSate() {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        return encoder != null && encoder.IsEncode();
    }

    private void prepare(EncoderConfig config) {
        LivePushConfig c = config.mConfig;
        MediaBase.MediaEncoderBase encoder = c.mHWVideoEncode
                ? new MediaVideoEncoderHWSurface() : new MediaVideoFrameCaptureSW();
        // the config holds kbit/s, the encoders take bit/s
        boolean ready = initEncoder(encoder, config);
        if (!ready && c.mHWVideoEncode) {
            // a device whose codec gives no input surface encodes in software instead
            encoder.release();
            encoder = new MediaVideoFrameCaptureSW();
            ready = initEncoder(encoder, config);
        }
        // When software setup fails too, mEncoder stays null, so every control call falls back to
        // its default.
        if (!ready) {
            Log.e(TAG, "video encoder init failed");
            encoder.release();
            return;
        }
        // The size and the drawer must exist before setupEgl, which builds the drawer's program
        // and the texture at this size.
        mWidth = c.mWidth;
        mHeight = c.mHeight;
        mDrawer = new NoFilter(c.mApplicationContext.getResources());
        setupEgl(config.mSharedContext, encoder.getInputSurface());
        // Published last, so other threads see an encoder only once its context and texture exist.
        mEncoder = encoder;
    }

    private static boolean initEncoder(MediaBase.MediaEncoderBase encoder, EncoderConfig config) {
        LivePushConfig c = config.mConfig;
        // For example, 800 kbit/s becomes 800000; init must succeed and also yield an input
        // surface, because setupEgl renders into that surface.
        return encoder.init(c.mWidth, c.mHeight, config.mColorFormat, c.mVideoBitrate * 1000, c.mVideoFPS)
                && encoder.getInputSurface() != null;
    }

    private void setupEgl(EGLContext sharedContext, Surface surface) {
        // Sets up an 8-bit RGBA ES 2 config, takes the first match, and makes a window surface on
        // the codec input current on this thread.
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, 1, count, 0);
        // Sharing the caller's context lets both contexts use the same texture names, which is how
        // the preview's render target reaches this thread.
        mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], surface,
                new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);

        // the preview's unflipped pass leaves the texture bottom row first, so flip it back
        mDrawer.create();
        mDrawer.setSize(mWidth, mHeight);
        MatrixUtils.flip(mDrawer.getMatrix(), false, true);
        // Made in this context but visible to the shared one, so the preview can render into it.
        EasyGlUtils.genTexturesWithParameter(1, mTexture, 0, GLES20.GL_RGBA, mWidth, mHeight);
        mTextureId = mTexture[0];
    }

    private void drawFrame() {
        MediaBase.MediaEncoderBase encoder = mEncoder;
        // Skips frames that arrive before setup or during a context switch, when the texture is 0.
        if (encoder == null || mTextureId == 0) {
            return;
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mDrawer.setTextureId(mTextureId);
        mDrawer.draw();
        // Stamps the frame with the preview timestamp before the swap hands it to the codec.
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mTimestampNs);
        EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
        // Pulls encoder output after each submitted frame.
        encoder.drainEncoder(false);
    }

    private void release() {
        // Unpublished first so calls from other threads stop reaching the encoder; EGL is torn
        // down before the encoder, so the surface on its input is destroyed before the encoder is
        // released.
        MediaBase.MediaEncoderBase encoder = mEncoder;
        mEncoder = null;
        releaseEgl();
        if (encoder != null) {
            encoder.release();
        }
    }

    private void releaseEgl() {
        // Cleared first so the preview stops rendering into the texture that is about to be
        // deleted.
        mTextureId = 0;
        // Nothing to do when EGL is already released or was never set up.
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        GLES20.glDeleteTextures(1, mTexture, 0);
        // Detaches the context before destroying it; the handles are reset afterwards, so a second
        // call returns early.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(mEglDisplay);
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }
}
