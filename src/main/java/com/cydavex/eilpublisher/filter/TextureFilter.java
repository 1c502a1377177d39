/*
 * Turns camera frames into an ordinary 2D texture. onCreate makes an external OES texture, wraps
 * it in a SurfaceTexture for the camera to write into and makes a framebuffer, while onSizeChanged
 * makes the output texture. Each draw latches the newest camera image, reads its transform into
 * the coordinate matrix and renders the external texture into the output through the base draw
 * steps, which this class extends with a second matrix and an OES binding. The camera position and
 * the mirror flag only rewrite the vertex matrix.
 */
package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cydavex.eilpublisher.glutils.EasyGlUtils;

/**
 * Owns the camera's SurfaceTexture and draws each camera frame, through the SurfaceTexture's
 * transform, into its own output texture (top row first, like the other filters' textures).
 * The front camera (position 1) is shown mirrored; setMirrorState(true) inverts that choice.
 */
public class TextureFilter extends AFilter {
    /**
     * Texture coordinates pass through vCoordMatrix, the SurfaceTexture transform, before
     * sampling, so the camera's rotation and crop are applied per vertex.
     */
    private static final String OES_VERTEX = "attribute vec4 vPosition;\n"
            + "attribute vec2 vCoord;\n"
            + "uniform mat4 vMatrix;\n"
            + "uniform mat4 vCoordMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main(){\n"
            + "  gl_Position = vMatrix * vPosition;\n"
            + "  textureCoordinate = (vCoordMatrix * vec4(vCoord, 0.0, 1.0)).xy;\n"
            + "}";
    /**
     * Camera images live in an external texture, which only a samplerExternalOES with this
     * extension can read.
     */
    private static final String OES_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES vTexture;\n"
            + "void main(){\n"
            + "  gl_FragColor = texture2D(vTexture, textureCoordinate);\n"
            + "}";

    /**
     * Identity until the first draw replaces it with the SurfaceTexture transform.
     */
    private final float[] mCoordMatrix = new float[16];
    private final int[] mCameraTexture = new int[1];
    private final int[] mFrame = new int[1];
    private final int[] mOutput = new int[1];
    private int mHCoordMatrix;
    private SurfaceTexture mSurfaceTexture;
    private int mCameraPos;
    private boolean mMirror;

    public TextureFilter(Resources res) {
        super(res);
        Matrix.setIdentityM(mCoordMatrix, 0);
    }

    @Override
    protected void onCreate() {
        createProgram(OES_VERTEX, OES_FRAGMENT);
        mHCoordMatrix = GLES20.glGetUniformLocation(mProgram, "vCoordMatrix");
        // Filtering and clamping are set on the external target, the only target this texture is
        // ever bound to.
        GLES20.glGenTextures(1, mCameraTexture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTexture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // updateTexImage later writes camera images into this texture name.
        mSurfaceTexture = new SurfaceTexture(mCameraTexture[0]);
        GLES20.glGenFramebuffers(1, mFrame, 0);
        // Forgets any earlier output name, so onSizeChanged does not delete a texture from a
        // previous context.
        mOutput[0] = 0;
        // Applies the current camera position and mirror flag to the vertex matrix.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        // Resizing replaces the output texture, so a name read earlier from getOutputTexture is
        // stale afterwards.
        if (mOutput[0] != 0) {
            GLES20.glDeleteTextures(1, mOutput, 0);
        }
        EasyGlUtils.genTexturesWithParameter(1, mOutput, 0, GLES20.GL_RGBA, width, height);
    }

    @Override
    public void draw() {
        // Latches the newest frame; the transform read right after belongs to that same frame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mCoordMatrix);
        // With the framebuffer bound first, the base draw's clear and quad land in mOutput, and
        // the viewport covers its full size.
        EasyGlUtils.bindFrameTexture(mFrame[0], mOutput[0]);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        super.draw();
        EasyGlUtils.unBindFrameBuffer();
    }

    @Override
    protected void onSetExpandData() {
        super.onSetExpandData();
        GLES20.glUniformMatrix4fv(mHCoordMatrix, 1, false, mCoordMatrix, 0);
    }

    @Override
    protected void onBindTexture() {
        // Always binds the camera texture on the filter's unit, so setTextureId has no effect on
        // this filter.
        bindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTexture[0]);
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    public int getOutputTexture() {
        return mOutput[0];
    }

    /** The SurfaceTexture transform of the latest camera frame. */
    public float[] getCoordMatrix() {
        return mCoordMatrix;
    }

    /** 0 makes the output landscape, 1 portrait, swapping its size when the shape differs. */
    public void setFlag(int flag) {
        // At 1280x720 with flag 1 the size becomes 720x1280; a square size counts as portrait, so
        // only flag 0 swaps it.
        if ((mWidth > mHeight) != (flag == 0)) {
            setSize(mHeight, mWidth);
        }
    }

    public void setCameraPos(int cameraPos) {
        mCameraPos = cameraPos;
        updateMatrix();
    }

    public void setMirrorState(boolean mirror) {
        mMirror = mirror;
        updateMatrix();
    }

    private void updateMatrix() {
        float[] m = getMatrix();
        Matrix.setIdentityM(m, 0);
        // Flips x when exactly one of these holds: the front camera is in use, or the mirror flag
        // is set.
        if ((mCameraPos == 1) != mMirror) {
            Matrix.scaleM(m, 0, -1, 1, 1);
        }
    }
}
