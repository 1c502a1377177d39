package com.cydavex.eilpublisher.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A bitmap that may be set from any thread and is uploaded into its texture on the GL thread the
 * next time id() is called.
 */
class BitmapTexture {
    /**
     * A value of 0 means no GL name has been generated in this context yet.
     */
    private final int[] mTexture = new int[1];
    private Bitmap mBitmap;
    private boolean mDirty;

    synchronized void set(Bitmap bitmap) {
        mBitmap = bitmap;
        mDirty = true;
    }

    /** Forgets the texture name, for a new GL context. */
    synchronized void reset() {
        // The old name is not deleted. Marking the texture dirty makes the next id() generate a
        // fresh name and upload the bitmap again.
        mTexture[0] = 0;
        mDirty = true;
    }

    /** The texture holding the bitmap, or 0 when there is none. */
    synchronized int id() {
        // A recycled bitmap is skipped and stays dirty. The texture keeps its last upload, or
        // stays 0 if it never had one.
        if (mDirty && mBitmap != null && !mBitmap.isRecycled()) {
            if (mTexture[0] == 0) {
                GLES20.glGenTextures(1, mTexture, 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            mDirty = false;
        }
        return mBitmap == null ? 0 : mTexture[0];
    }
}
