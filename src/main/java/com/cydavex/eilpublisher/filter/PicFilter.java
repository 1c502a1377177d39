package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/** Shows a still picture over the whole frame in place of the input while one is set. */
public class PicFilter extends NoFilter {
    private final BitmapTexture mPic = new BitmapTexture();

    public PicFilter(Resources res) {
        super(res);
    }

    public void setPic(Bitmap bitmap) {
        mPic.set(bitmap);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Drops the picture texture of the old context so the picture is uploaded again.
        mPic.reset();
    }

    @Override
    protected void onBindTexture() {
        int texture = mPic.id();
        // With no picture set, or none uploaded yet, the input texture is drawn.
        if (texture == 0) {
            super.onBindTexture();
        } else {
            bindTexture(GLES20.GL_TEXTURE_2D, texture);
        }
    }
}
