package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * Window layouts of the frame: TYPE_PIP draws the frame and again scaled into the box x, y, w, h;
 * TYPE_WINDOW shows it only in that box on black. Other types pass the frame through.
 */
public class ScreenFilter extends NoFilter {
    public static final int TYPE_PIP = 0x0101;
    public static final int TYPE_WINDOW = 0x0102;

    private int mType;
    /**
     * The type starts at 0, which is neither layout, so the frame passes through until
     * setScreenType is called.
     */
    private int x, y, w, h;

    public ScreenFilter(Resources res) {
        super(res);
    }

    public void setScreenType(int type, int x, int y, int w, int h) {
        mType = type;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public void draw() {
        if (mType == TYPE_WINDOW) {
            // TYPE_WINDOW skips the full-frame draw and leaves black around the box.
            onClear();
        } else {
            super.draw();
        }
        if (mType == TYPE_PIP || mType == TYPE_WINDOW) {
            GLES20.glViewport(x, y, w, h);
            onUseProgram();
            onSetExpandData();
            onBindTexture();
            onDraw();
            // Restores the full viewport so later draws into this target cover all of it.
            GLES20.glViewport(0, 0, mWidth, mHeight);
        }
    }
}
