/*
 * Displays 640x360 planar YUV video frames (full Y plane, then quarter-size U, then V) on an
 * OpenGL ES 2.0 surface as three single-channel textures that the shader combines. Frames come in
 * through setVideoData and are uploaded on every draw in onBindTexture. draw composes two layers:
 * the YUV picture and a NoFilter pass over the current texture id, with an optional bitmap
 * background in between. Of those two layers, one fills the whole surface and the other fills the
 * rectangle from setPosition, and switchSize swaps which is which. onCreate and onSizeChanged must
 * run on the GL thread before draw.
 */
package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cydavex.eilpublisher.gles.GlUtil;
import com.cydavex.eilpublisher.glutils.MatrixUtils;

import java.nio.ByteBuffer;

public class PlayerFilter extends AFilter {


    public static final int TYPE = 1;
    /**
     * Values for mViewMode; in MIN_SIZE the YUV picture is the small inset, in MAX_SIZE it fills
     * the surface.
     */
    public static final int MIN_SIZE =  257;
    public static final int MAX_SIZE =  258;

    /**
     * Three texture names: Y on unit 0, U on unit 1, V on unit 2.
     */
    private int[] texture;

    private int LTexu;
    private int LTexv;


    /**
     * Fixed incoming frame size; every buffer and upload size is derived from it, so frames of any
     * other size are misread.
     */
    private int play_width = 640;
    private int play_height = 360;

    private int width;
    private int height;

    private int type = 2;

    private NoFilter mFilter;

    private int mViewMode = MIN_SIZE;
    private boolean mFlip = false;

    private int x, y;
    private int w, h;

    private boolean mBshowBG = false;

    private WaterMarkFilter mBackFilter = null;
    private boolean mBackFilterFlip = false;





    public PlayerFilter(Resources res) {
        super(res);
        mFilter = new NoFilter(res);
        mBackFilter = new WaterMarkFilter(res);
    }

    @Override
    protected void onCreate() {
        createProgramByAssetsFile("shader/play_vertex.vert", "shader/play_fragment.frag");

        // Textures and chroma buffers are created here because a GL context is needed and the
        // buffers must exist before freshPlayer fills them.
        texture = new int[3];
        createTexture();
        setTextureId(texture[0]);
        LTexu = GLES20.glGetUniformLocation(mProgram, "lTextureu");
        GlUtil.checkLocation(LTexu, "lTextureu");
        LTexv = GLES20.glGetUniformLocation(mProgram, "lTexturev");
        GlUtil.checkLocation(LTexv, "lTexturev");

        // Each chroma plane is a quarter of the luma plane: 320*180 = 57600 bytes.
        bufu = new byte[play_width / 2 * play_height / 2];
        bufv = new byte[play_width / 2 * play_height / 2];
        freshPlayer();


        mFilter.create();
        mBackFilter.create();

        // The flag keeps the vertical flip from being applied twice, which would undo it, if
        // onCreate runs again.
        if(!mBackFilterFlip) {
            MatrixUtils.flip(mBackFilter.getMatrix(),false,true);
            mBackFilterFlip = true;
        }
    }

    @Override
    protected void onClear() {

    }

    @Override
    public float[] getMatrix() {
        // Callers get the NoFilter's matrix, while the YUV pass uses the superclass matrix set in
        // onBindTexture.
        return mFilter.getMatrix();
    }

    @Override
    public void draw() {
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        // Drawing order gives stacking, since later passes land on top: full-surface layer, then
        // background, then the inset.
        if (mViewMode == MIN_SIZE){
            mFilter.setTextureId(getTextureId());
            mFilter.draw();

            /*first drawBG: 保证填充区域为背景，视频显示在背景之上*/
            if(mBshowBG){
                drawBg();
            }

            GLES20.glViewport(x,y,w,h);
            super.draw();

            // Restores the full viewport so later drawing is not confined to the inset.
            GLES20.glViewport(0,0, width, height);
        } else {
            GLES20.glViewport(0,0, width, height);
            super.draw();

            /*first drawBG: 保证填充区域为背景，视频显示在背景之上*/
            if(mBshowBG){
                drawBg();
            }

            GLES20.glViewport(x,y,w,h);
            mFilter.setTextureId(getTextureId());
            mFilter.draw();
            GLES20.glViewport(0,0, width, height);
        }
    }


    byte[] bufu;
    byte[] bufv;

    ByteBuffer datau;
    ByteBuffer datav;
    ByteBuffer datay;

    @Override
    protected void onSizeChanged( int width, int height) {
        this.width = width;
        this.height = height;

        // Blending is enabled so a translucent background bitmap lets the layer beneath show
        // through.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mFilter.setSize(width, height);


    }

    @Override
    protected void onBindTexture() {

        // The frame and view sizes passed are the same, so the fit only maps the frame onto itself
        // before the vertical flip.
        MatrixUtils.getMatrix(super.getMatrix(), MatrixUtils.TYPE_FITEND,
                play_width, play_height, play_width, play_height);
        MatrixUtils.flip(super.getMatrix(), false, true);

        onSetExpandData();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Only the first 640*360 bytes of datay are read, so wrapping the whole frame array for
        // the Y plane works.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, play_width,
                play_height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, datay);
        GLES20.glUniform1i(mHTexture, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, play_width / 2,
                play_height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, datau);
        GLES20.glUniform1i(LTexu, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[2]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, play_width / 2,
                play_height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, datav);
        GLES20.glUniform1i(LTexv, 2);
    }


    @Override
    public void setInt(int key, int... value) {
        if(key == TYPE) {
            // value[0] throws if no values are passed; the call is still forwarded so the
            // superclass sees every key.
            type = value[0];
        }
        super.setInt(key, value);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private void createTexture() {
        GLES20.glGenTextures(3, texture, 0);
        GlUtil.checkGlError("glGenTextures");
        for (int i = 0; i < texture.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[i]);
            GlUtil.checkGlError("glBindTexture " + texture[i]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_NEAREST);
            GlUtil.checkGlError("glTexParameterf");
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            GlUtil.checkGlError("glTexParameterf");
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GlUtil.checkGlError("glTexParameterf");
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
            GlUtil.checkGlError("glTexParameterf");
        }

        // Same once-only guard as in onCreate, here for the NoFilter matrix.
        if(!mFlip) {
            MatrixUtils.flip(mFilter.getMatrix(), false, true);
            mFlip = true;
        }
    }

    /*
     *   显示播放模块位置
     */
    public void setPosition(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }


    public void setVideoData(byte[] data, int length) {
        datay = ByteBuffer.wrap(data);
        if (bufu != null) {
            // U starts right after the Y plane at 230400 and V at 230400*5/4 = 288000, each 57600
            // bytes, so data needs at least 345600 bytes. Before onCreate the chroma buffers are
            // null and only Y is updated.
            System.arraycopy(data, play_width * play_height, bufu, 0, play_width / 2 * play_height / 2);
            datau = ByteBuffer.wrap(bufu);
        }
        if (bufv != null) {
            System.arraycopy(data, play_width * play_height * 5 / 4, bufv, 0, play_width / 2 * play_height / 2);
            datav = ByteBuffer.wrap(bufv);
        }
    }

    public void switchSize() {
        if (mViewMode == MIN_SIZE)
            mViewMode = MAX_SIZE;
        else
            mViewMode = MIN_SIZE;
    }

    public void freshPlayer() {
        // Y = 0 with both chroma planes at -128, which is unsigned 128 or neutral chroma, gives a
        // black frame until real data arrives.
        byte[] data = new byte[play_width * play_height];
        for (int i = 0; i < play_width * play_height; i++) {
            data[i] = 0;
        }
        datay = ByteBuffer.wrap(data);
        if (bufu != null) {
            for (int i = 0; i < play_width / 2 * play_height / 2; i++) {
                bufu[i] = -128;
            }
            datau = ByteBuffer.wrap(bufu);
        }

        if (bufv != null) {
            for (int i = 0; i < play_width / 2 * play_height / 2; i++) {
                bufv[i] = -128;
            }
            datav = ByteBuffer.wrap(bufv);
        }
    }

    public void setBackGroundFilter(Bitmap bitmap, int x, int y, int w, int h, boolean isHyaline){
        // A null bitmap leaves the previous background settings untouched.
        if (bitmap != null && mBackFilter != null){
            mBackFilter.setWaterMark(bitmap);
            mBackFilter.setPosition(x,y,w,h);
            mBackFilter.setHyaline(isHyaline);
        }
    }

    public void setBgSate(boolean bState){
        mBshowBG = bState;
    }

    ///@brief 绘制边框： 在播放区域周围填充红色边框
    private void drawBorder(){
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // The scissor box is the inset grown by 3 pixels per side, e.g. 100,100,200,150 becomes
        // 97,97,206,156. The inner area is cleared red too, so this must run before the video is
        // drawn for only a frame to remain.
        GLES20.glScissor(x-3,y-3,w+6,h+6);

        GLES20.glClearColor(1.0f, 0.0f,0.0f,1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /// @brief 单纯的绘制背景， 设置背景也使用WaterMarkFilter， 设置的水印图片直接作为背景。
    private void drawBg(){
        // Uses the same texture id as the other passes.
        mBackFilter.setTextureId(getTextureId());
        mBackFilter.drawSelf();
    }

}
