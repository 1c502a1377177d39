package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Draws the input, then a bitmap into the box x, y, w, h (origin at the image's top-left, as the
 * caller's flipped matrix makes the framebuffer rows run from the top). A hyaline mark is
 * alpha-blended; an opaque one covers its box.
 */
public class WaterMarkFilter extends NoFilter {
    private final BitmapTexture mMark = new BitmapTexture();
    private int x, y, w, h;
    private boolean mHyaline = true;

    public WaterMarkFilter(Resources res) {
        super(res);
    }

    public void setWaterMark(Bitmap bitmap) {
        mMark.set(bitmap);
    }

    public void setPosition(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setHyaline(boolean hyaline) {
        mHyaline = hyaline;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Drops the mark texture of the old context so the mark is uploaded again.
        mMark.reset();
    }

    @Override
    public void draw() {
        super.draw();
        drawSelf();
    }

    /** Draws only the mark, over whatever the target already holds. */
    public void drawSelf() {
        int texture = mMark.id();
        // With no mark yet, only the input is drawn.
        if (texture == 0) {
            return;
        }
        // Saves the caller's blend state so it can be restored after the mark is drawn.
        boolean blend = GLES20.glIsEnabled(GLES20.GL_BLEND);
        if (mHyaline) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard "over" blending: the mark's alpha decides how much of the frame shows
            // through.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The mark is stretched to w x h target pixels whatever the bitmap's aspect ratio.
        GLES20.glViewport(x, y, w, h);
        onUseProgram();
        onSetExpandData();
        // Uses the same unit as the input, so the mark replaces it for this draw.
        bindTexture(GLES20.GL_TEXTURE_2D, texture);
        onDraw();
        GLES20.glViewport(0, 0, mWidth, mHeight);
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
