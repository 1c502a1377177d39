package com.cydavex.eilpublisher.utils;

import android.graphics.Bitmap;

/**
 * Holds watermark settings only and draws nothing. Defaults are hidden, transparent, text colour
 * 0xFF00FF00 and text size 40.
 */
public class WatermarkUtil {
    /**
     * 水印图片
     */
    private Bitmap mWatermark = null;

    /**
     * 水印x坐标
     */
    private int mWatermarkX = 0;

    /**
     * 水印y坐标
     */
    private int mWatermarkY = 0;

    /**
     * 水印宽度
     */
    private int mWatermarkWidth = 0;

    /**
     * 水印高度
     */
    private int mWatermarkHeight = 0;

    /**
     * 是否显示水印
     */
    private boolean mShowState = false;

    /**
     * 图片是否透明
     */
    private boolean mHyaline = true;

    /**
     * 文字水印的颜色
     */
    private int mTextColor = 0xFF00FF00;

    /**
     * 文字水印的大小
     */
    private float mTextSize = 40;

    public WatermarkUtil() {
    }

    /**
     * @param watermark 水印
     * @param x         x坐标
     * @param y         y坐标
     * @param w         宽度
     * @param h         高度
     */
    public WatermarkUtil(Bitmap watermark, int x, int y, int w, int h) {
        // This form treats the bitmap as transparent.
        setPara(watermark, x, y, w, h, true);
    }

    /**
     * @param watermark 水印
     * @param x         x坐标
     * @param y         y坐标
     * @param w         宽度
     * @param h         高度
     * @param hyaline   是否透明
     */
    public WatermarkUtil(Bitmap watermark, int x, int y, int w, int h, boolean hyaline) {
        setPara(watermark, x, y, w, h, hyaline);
    }

    /**
     * 设置水印
     * @param watermark 代表水印位图对象
     * @param x          代表水印左上角x坐标，也代表文字的基准点X轴坐标
     * @param y          代表水印左上角y坐标，也代表文字的基准点Y轴坐标
     * @param w          宽度
     * @param h          高度
     * @param hyaline    是否透明
     */
    public void setPara(Bitmap watermark, int x, int y, int w, int h, boolean hyaline) {
        this.mWatermark = watermark;
        this.mWatermarkX = x;
        this.mWatermarkY = y;
        this.mWatermarkWidth = w;
        this.mWatermarkHeight = h;
        this.mHyaline = hyaline;
    }

    /**
     * Changes placement and size only; bitmap, transparency, visibility and text settings keep
     * their values.
     */
    public void setPosition(int x, int y, int w, int h) {
        this.mWatermarkX = x;
        this.mWatermarkY = y;
        this.mWatermarkWidth = w;
        this.mWatermarkHeight = h;
    }

    /**
     * @param textColor 文字颜色
     * @param textSize  文字水印的大小
     */
    public void setTextProperties(int textColor, float textSize) {
        this.mTextColor = textColor;
        this.mTextSize = textSize;
    }

    /**
     * 设置图片水印，为null时保持原值
     *
     * @param watermark 代表位图对象
     */
    public void setBitmap(Bitmap watermark) {
        // A null argument is ignored so the current bitmap is never cleared here, whereas setPara
        // assigns null as given.
        if (watermark != null) {
            mWatermark = watermark;
        }
    }

    /**
     * 获取图片水印
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        return mWatermark;
    }

    /**
     * 获取水印左上角x坐标
     *
     * @return int
     */
    public int getX() {
        return mWatermarkX;
    }

    /**
     * 获取水印左上角y坐标
     *
     * @return int
     */
    public int getY() {
        return mWatermarkY;
    }

    /**
     * 获取水印宽度
     *
     * @return int
     */
    public int getWidth() {
        return mWatermarkWidth;
    }

    /**
     * 获取水印高度
     *
     * @return int
     */
    public int getHeight() {
        return mWatermarkHeight;
    }

    /**
     * 设置是否显示水印
     *
     * @param state boolean
     */
    public void setShowState(boolean state) {
        // mShowState starts false, so the watermark stays hidden until this is called with true.
        mShowState = state;
    }

    /**
     * 获取是否显示水印
     *
     * @return boolean
     */
    public boolean getShowState() {
        return mShowState;
    }

    /**
     * 获取图片是否透明
     *
     * @return boolean
     */
    public boolean getHyaline() {
        return mHyaline;
    }

    /**
     * 获取文字水印的颜色
     *
     * @return int
     */
    public int getTextColor() {
        return this.mTextColor;
    }

    /**
     * 获取文字水印的大小
     *
     * @return float
     */
    public float getTextSize() {
        return this.mTextSize;
    }
}
