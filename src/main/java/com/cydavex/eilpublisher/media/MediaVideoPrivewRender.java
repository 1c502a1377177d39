/*
 * Renders camera frames for on-screen preview, for the video encoder and for snapshots, as a
 * GLSurfaceView renderer with a chain of optional overlays. Camera frames enter through the
 * SurfaceTexture owned by the TextureFilter and pass to a GroupFilter holding whichever overlays
 * are active: screen, picture, player, beauty, title text, four watermark slots and subtitles. The
 * NoFilter then draws the result to the window, into a snapshot framebuffer when a photo is
 * requested, and into the encoder's texture while encoding is on. Public show/hide methods add or
 * remove overlays and keep 0/1 state fields in step; removeFilters strips the overlays on pause
 * and updateFilter re-adds them after onSurfaceCreated. A small encoding state machine at the top
 * of onDrawFrame starts, resumes or stops the encoder from the volatile mEncodEnabled flag.
 */
package com.cydavex.eilpublisher.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.cydavex.eilpublisher.filter.AFilter;
import com.cydavex.eilpublisher.filter.GroupFilter;
import com.cydavex.eilpublisher.filter.NoFilter;
import com.cydavex.eilpublisher.filter.PicFilter;
import com.cydavex.eilpublisher.filter.PlayerFilter;
import com.cydavex.eilpublisher.filter.ScreenFilter;
import com.cydavex.eilpublisher.filter.SimpleBeautyFilter;
import com.cydavex.eilpublisher.filter.TextureFilter;
import com.cydavex.eilpublisher.filter.WaterMarkFilter;
import com.cydavex.eilpublisher.gles.GlUtil;
import com.cydavex.eilpublisher.glutils.EasyGlUtils;
import com.cydavex.eilpublisher.glutils.MatrixUtils;
import com.cydavex.eilpublisher.utils.GlobalUtils;
import com.cydavex.eilpublisher.utils.WatermarkUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MediaVideoPrivewRender implements GLSurfaceView.Renderer {
	private static final String TAG = "MediaVideoRender";
    private static final boolean VERBOSE = false;

    /**
     * Values of mFilterMode: the default mode feeds the group the effect filter's output directly,
     * the other routes it through the surface-texture callback first.
     */
    private static final int FILTER_DEFAULT = 16;
    private static final int FILTER_USE_DEFINED = 17;
    
    private final float[] mSTMatrix = new float[16];
    
    /**
     * Starting sizes only; the constructor overwrites them per orientation and onSurfaceChanged
     * sets the preview size to the real window.
     */
    private int mIncomingWidth = 1280;
    private int mIncomingHeight = 720;
    private int mPriviewWidth = 1920;
    private int mPriviewHeight = 1080;
   
    /**
     * Each of these is 1 while its overlay filter sits in mGroupFilter and 0 otherwise;
     * updateFilter and removeFilters read them to add or remove overlays in bulk.
     */
    private int mPlayerState = 0;
    private int mPictureState = 0;
    private int mBeautyState = 0;
    private int mTextState = 0;
    private int mScreenState = 0;
    private int mSubtitleState = 0;
    
    /**
     * Written by setRotate and by onSurfaceChanged, which sets 0 for landscape data and 1 for
     * portrait.
     */
    private int mOrientation = -1;

    private SurfaceTexture mSurfaceTexture;
    private MediaVideoCaptureSurface.CameraHandler mCameraHandler;
    private MediaVideoEncodRender mVideoEncoder;
    
    private TextureFilter mEffectFilter;

    private GroupFilter mGroupFilter;
    
    private AFilter mShowFilter;
    /**
     * Screen matrix, built in onSurfaceCreated; onDrawFrame puts it back on mShowFilter after
     * every off-screen draw with another matrix.
     */
    private float[] SM = new float[16];
    private int mShowType = MatrixUtils.TYPE_CENTERCROP;
    
    /**
     * Framebuffer that attaches the encoder's texture so mShowFilter can render into it.
     */
    private int[] mExportFrame = new int[1];

    /**
     * Three snapshot pixel buffers used in turn, picked by indexOutput and allocated on first use.
     */
    private ByteBuffer[] outPutBuffer = new ByteBuffer[3];
    private int  indexOutput = 0;
    
    /**
     * callbackOM maps the data size onto the encoder size with center-crop; snapshotOM maps it
     * onto the window size and is flipped vertically.
     */
    private float[] callbackOM = new float[16];
    private float[] snapshotOM = new float[16];
    private int[] mSnapshotFrame = new int[1];
    private int[] mSnapshotTexture = new int[1];
    
    private WaterMarkFilter mWaterfilter0 = null;
    private WaterMarkFilter mWaterfilter1 = null;
    private WaterMarkFilter mWaterfilter2 = null;
    private WaterMarkFilter mWaterfilter3 = null;
    private PlayerFilter mPlayerFilter = null;
    private SimpleBeautyFilter mBeautyFilter = null;
    private PicFilter mPicFilter = null;
    private WaterMarkFilter mTextFilter = null;
    private ScreenFilter mScreenFilter = null;
    private WaterMarkFilter mSubtitlesFilter = null;
    private WatermarkUtil mSubtitleUtil = null;
    
    /**
     * Each overlay's matrix is flipped vertically at most once; these flags stop the show methods
     * from flipping it again each time they run.
     */
    private boolean mWaterFilter0Flip = false;
    private boolean mWaterFilter1Flip = false;
    private boolean mWaterFilter2Flip = false;
    private boolean mWaterFilter3Flip = false;
    private boolean mBeautyFilterFlip = false;
    private boolean mTextFilterFlip = false;
    private boolean mPicFilterFlip = false;
    private boolean mScreenFilterFlip = false;
    private boolean mSubtitleFlip = false;
    

    private int mFilterMode = FILTER_DEFAULT;
    
    /**
     * Set by takePhoto, consumed and cleared by the next onDrawFrame.
     */
    private boolean mbSnapshot = false;
    private String mSnapshotFileName;

    private int mTextureId;
    private LivePushConfig mConfig;
   

    /**
     * mDataSize is the size of the textures passing through the filter chain; mWindowSize is the
     * size of the view being drawn to.
     */
    private Point mDataSize;
    private Point mWindowSize;
    
    /**
     * Works on its own clone of the config and builds every filter object up front; their GL
     * resources are only made in onSurfaceCreated on the GL thread.
     */
    public MediaVideoPrivewRender(MediaVideoCaptureSurface.CameraHandler cameraHandler,MediaVideoEncodRender movieEncoder, LivePushConfig config) {
        mCameraHandler = cameraHandler;
        mVideoEncoder = movieEncoder;
        mTextureId = -1;
        mConfig = (LivePushConfig)config.clone();

        mEncodingStatus = ENCODING_OFF;
        mEncodEnabled = false;
        
        // Orientation 0 gives landscape 1280x720 data shown in a 1920x1080 window; any other value
        // swaps both to portrait.
        if (mConfig.mVideoOrientation == 0){
        	mIncomingWidth = 1280;
            mIncomingHeight = 720;
            mPriviewWidth = 1920;
            mPriviewHeight = 1080;
        }
        else {
            mIncomingWidth = 720;
            mIncomingHeight = 1280;
            mPriviewWidth = 1080;
            mPriviewHeight = 1920;
        }

        mEffectFilter = new TextureFilter(mConfig.mApplicationContext.getResources());
        mShowFilter = new NoFilter(mConfig.mApplicationContext.getResources());
        mGroupFilter = new GroupFilter(mConfig.mApplicationContext.getResources());
        
        mDataSize = new Point(mIncomingWidth,mIncomingHeight);
        mWindowSize = new Point(mPriviewWidth,mPriviewHeight);
    
        // Every watermark slot gets a filter even with no bitmap configured, so
        // showWaterFilterMode can fill the slot later.
        mWaterfilter0 = new WaterMarkFilter(mConfig.mApplicationContext.getResources());
        if( mConfig.mWatermark0 != null ){
        	initWaterMarkFilter(mWaterfilter0,mConfig.mWatermark0);
        }
        
        mWaterfilter1 = new WaterMarkFilter(mConfig.mApplicationContext.getResources());
        if( mConfig.mWatermark1 != null ){
        	initWaterMarkFilter(mWaterfilter1,mConfig.mWatermark1);
        }
        
        mWaterfilter2 = new WaterMarkFilter(mConfig.mApplicationContext.getResources());
        if( mConfig.mWatermark2 != null ){
        	initWaterMarkFilter(mWaterfilter2,mConfig.mWatermark2);
        }
        
        mWaterfilter3 = new WaterMarkFilter(mConfig.mApplicationContext.getResources());
        if( mConfig.mWatermark3 != null ){
        	initWaterMarkFilter(mWaterfilter3,mConfig.mWatermark3);
        }
       
        mPlayerFilter = new PlayerFilter(mConfig.mApplicationContext.getResources());
        mPlayerFilter.setPosition(mConfig.mPlayerX, mConfig.mPlayerY, mConfig.mPlayerWidth, mConfig.mPlayerHeight);
        
        if( mConfig.mPlayerBgm != null ){
        	mPlayerFilter.setBackGroundFilter(mConfig.mPlayerBgm.getBitmap(), 
        			mConfig.mPlayerBgm.getX(), 
        			mConfig.mPlayerBgm.getY(), 
        			mConfig.mPlayerBgm.getWidth(), 
        			mConfig.mPlayerBgm.getHeight(), 
        			mConfig.mPlayerBgm.getHyaline()
        			);
        }
       
        mBeautyFilter = new SimpleBeautyFilter(mConfig.mApplicationContext.getResources());
        
        mPicFilter = new PicFilter(mConfig.mApplicationContext.getResources());

        mTextFilter = new WaterMarkFilter(mConfig.mApplicationContext.getResources());
        // initWaterMarkFilter does nothing when mTextMark is null, leaving the title filter empty
        // until showTitle supplies a bitmap.
        initWaterMarkFilter(mTextFilter,mConfig.mTextMark);

        mScreenFilter = new ScreenFilter(mConfig.mApplicationContext.getResources());
        mScreenFilter.setIndex(0);
        
        mSubtitlesFilter = new WaterMarkFilter(mConfig.mApplicationContext.getResources());
        // Subtitle box is the data width less 100 and 300 high, placed 50 in from the left and 300
        // above the bottom; at 1280x720 that is 1180x300 at (50, 420).
        Bitmap bitmapSTF = string2Bitmap("",Color.GREEN,30,mDataSize.x-100,300);
        mSubtitleUtil = new WatermarkUtil(bitmapSTF,50,mDataSize.y-300,mDataSize.x-100,300);
    }

    /**
     * Releases the SurfaceTexture, tells the callback, pauses the encoder, frees this context's GL
     * names and strips the overlays from the group.
     */
    public void notifyPausing() {
        if (mSurfaceTexture != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mConfig.mSurfaceTextureCallback != null ) {
        	mConfig.mSurfaceTextureCallback.onSurfaceDestroyed();
        }

        if (mVideoEncoder != null) {
            mVideoEncoder.pause();
        }

        // The names belong to this context, which is still current here; onSurfaceCreated makes
        // them again in the next one.
        GLES20.glDeleteFramebuffers(1, mExportFrame, 0);
        GLES20.glDeleteFramebuffers(1, mSnapshotFrame, 0);
        GLES20.glDeleteTextures(1, mSnapshotTexture, 0);

        // -1 marks that no frames are coming; onSurfaceChanged picks the data size from the window
        // shape, not from these fields.
        mIncomingHeight = mIncomingWidth = -1;
        
        // The state fields are left as they are, so updateFilter can restore the same overlays
        // when the surface comes back.
        removeFilters();
    }

    /**
     * Only records the wish to encode, apart from stopping at once when encoding is turned off;
     * starting needs the current EGL context, so it happens in onDrawFrame.
     */
    public void changeEncodingState(boolean isEncoding) {
    	Log.d(TAG, "changeEncodingState: was " + mEncodEnabled + " now " + isEncoding);

        mEncodEnabled = isEncoding;
        if (!mEncodEnabled ){
        	if( mEncodingStatus != ENCODING_OFF ){
                Log.i(TAG, "@@@@STOP encoding");
        		mVideoEncoder.stopEncoding();
                mEncodingStatus = ENCODING_OFF;
        	}
        }
    }

    /**
     * The width and height are not used; the only effect is resuming the encoder.
     */
    public void setCameraPreviewSize(int width, int height) {
        Log.d(TAG, "setCameraPreviewSize");
        if (mVideoEncoder != null) {
        	mVideoEncoder.resume();
        }
    }

    /**
     * OFF means no encoder session, ON means frames are drawn to the encoder, RESUMED means the
     * encoder survived a surface loss and still needs the new shared context.
     */
    private static final int ENCODING_OFF = 0;
    private static final int ENCODING_ON = 1;
    private static final int ENCODING_RESUMED = 2;
    private int mEncodingStatus;
    /**
     * Volatile because it is written by callers of changeEncodingState and read on the GL thread
     * in onDrawFrame.
     */
    private volatile boolean mEncodEnabled;
    
    public void setCamPos(int cameraPos)
    {
    	mConfig.mCameraPos = cameraPos;
    	
    	if (mEffectFilter != null)
    	{
    		mEffectFilter.setCameraPos(cameraPos);
    	}
    }
    
    public void setRotate(int rotate){
        mOrientation = rotate;
    }

    /**
     * Level 0 takes the beauty filter out; any other level updates it and adds it only if absent,
     * so setting 3 and then 5 adds once and then only changes the level.
     */
    public void setFilterLevel(int filter){
        if(filter == 0){
            mGroupFilter.removeFilter(mBeautyFilter);
            mBeautyState = 0;
        }else{
            mBeautyFilter.setFilterLevel(filter);
            if(mBeautyState == 0){
                mGroupFilter.addFilter(mBeautyFilter);
                if(!mBeautyFilterFlip){
                	MatrixUtils.flip(mBeautyFilter.getMatrix(), false, true);
                	mBeautyFilterFlip = true;
                }
                mBeautyState = 1;
            }
        }

    }
    
    public void setMirrorState(boolean mirror){
    	mEffectFilter.setMirrorState(mirror);
    }
    
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig eglConfig) {
        Log.d(TAG, "onSurfaceCreated");

        mEffectFilter.create();
        mGroupFilter.create();
        mShowFilter.create();
        
        MatrixUtils.getMatrix(callbackOM, MatrixUtils.TYPE_CENTERCROP, mDataSize.x, mDataSize.y, mConfig.mWidth, mConfig.mHeight);
        MatrixUtils.scale(callbackOM, 1, 1);

        MatrixUtils.getMatrix(snapshotOM, MatrixUtils.TYPE_CENTERCROP, mDataSize.x, mDataSize.y, mWindowSize.x, mWindowSize.y);
        MatrixUtils.flip(snapshotOM, false, true);//矩阵上下翻转
        
        // An encoder still running across a pause is marked RESUMED, so the next frame gives it
        // the new context instead of starting it again.
        boolean isEncoding = mVideoEncoder.isEncoding();
        if (isEncoding) {
            mEncodingStatus = ENCODING_RESUMED;
        } else {
            mEncodingStatus = ENCODING_OFF;
        }
        
        if (mConfig.mSurfaceTextureCallback != null ) {
        	mConfig.mSurfaceTextureCallback.onSurfaceCreated();
        }
        
        //show to sceen
        MatrixUtils.getMatrix(SM, mShowType, mDataSize.x, mDataSize.y, mDataSize.x, mDataSize.y);
        mShowFilter.setMatrix(SM);
        
        mGroupFilter.setSize(mDataSize.x, mDataSize.y);
        mEffectFilter.setSize(mDataSize.x, mDataSize.y);
        mShowFilter.setSize(mDataSize.x, mDataSize.y);
        
        mTextureId = mEffectFilter.getOutputTexture();
        mSurfaceTexture = mEffectFilter.getTexture();

        // onSurfaceCreated runs again after each pause with a new context; notifyPausing has
        // deleted the old names in the old one.
        GLES20.glGenFramebuffers(1, mExportFrame, 0);
        GLES20.glGenFramebuffers(1, mSnapshotFrame, 0);
        EasyGlUtils.genTexturesWithParameter(1, mSnapshotTexture, 0, GLES20.GL_RGBA, mDataSize.x, mDataSize.y);
        // The SurfaceTexture goes to the camera handler as a message, so the camera attaches it on
        // the handler's thread.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(MediaVideoCaptureSurface.CameraHandler.MSG_SET_SURFACE_TEXTURE, mEffectFilter.getTexture()));

        GlUtil.checkGlError("MediaVideoPrivewRender updateFilter");
        updateFilter();
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	Log.d(TAG, "onSurfaceChanged " + width + "x" + height);

        mPriviewWidth = width;
        mPriviewHeight = height;
        
        int srcWidth = mIncomingWidth;
        int srcHeight = mIncomingHeight;
        if (mPriviewWidth > mPriviewHeight) {
        	srcWidth = 1280;
        	srcHeight = 720;
        } else {
        	srcWidth = 720;
        	srcHeight = 1280;
        }
    	
	    if (mConfig.mSurfaceTextureCallback != null ) {
	    	mConfig.mSurfaceTextureCallback.onSurfaceChanged(srcWidth, srcHeight);
	    }

        mWindowSize.x = mPriviewWidth;
        mWindowSize.y = mPriviewHeight;
        mDataSize.x = srcWidth;
        mDataSize.y = srcHeight;
        
        // The effect filter's flag and mOrientation are 0 for landscape data and 1 for portrait.
        if(mDataSize.x > mDataSize.y){
        	mEffectFilter.setFlag(0);
        	mOrientation = 0;
        }else{
        	mEffectFilter.setFlag(1);
        	mOrientation = 1;
        }
        
        mGroupFilter.setSize(mDataSize.x, mDataSize.y);   
        mShowFilter.setSize(mDataSize.x, mDataSize.y);
        
        // The encoder and snapshot matrices and the snapshot texture follow the new sizes.
        MatrixUtils.getMatrix(callbackOM, MatrixUtils.TYPE_CENTERCROP, mDataSize.x, mDataSize.y, mConfig.mWidth, mConfig.mHeight);
        MatrixUtils.scale(callbackOM, 1, 1);
        MatrixUtils.getMatrix(snapshotOM, MatrixUtils.TYPE_CENTERCROP, mDataSize.x, mDataSize.y, mWindowSize.x, mWindowSize.y);
        MatrixUtils.flip(snapshotOM, false, true);
        // The old snapshot texture is deleted before a new one of the new data size is made, so
        // only one is kept.
        GLES20.glDeleteTextures(1, mSnapshotTexture, 0);
        EasyGlUtils.genTexturesWithParameter(1, mSnapshotTexture, 0, GLES20.GL_RGBA, mDataSize.x, mDataSize.y);

        // Of the overlays, only the picture filter is resized here.
        setFiletrsSize(srcWidth, srcHeight);
        
       gl.glViewport(0, 0, mPriviewWidth, mPriviewHeight);
    }  


    /**
     * Mode 1 adds the player, with an index equal to how many of picture and screen are active:
     * both give 2, one gives 1, none gives 0; any other mode removes it.
     */
    public void changePicFilterMode(int mode)
    {
    	if(1 == mode){
	    	if( 1 == mPictureState && 1 == mScreenState){
	    		mPlayerFilter.setIndex(2);
	    	}else if( 1 == mPictureState && mScreenState == 0 ){
	    		mPlayerFilter.setIndex(1);
	    	}else if( mPictureState == 0 && 1 == mScreenState ){
	    		mPlayerFilter.setIndex(1);
	    	}else{
	    		mPlayerFilter.setIndex(0);
	    	}
	        mGroupFilter.addFilter(mPlayerFilter);
	        mPlayerState = 1 ;
    	}else{
    		mGroupFilter.removeFilter(mPlayerFilter);
    		mPlayerState = 0;
    	}
    }
    
    /**
     * The mode argument is not used; each call switches the player filter's size once.
     */
    public void changePicSizeFilterMode(int mode)
    {
    	mPlayerFilter.switchSize();
    }
    
    /**
     * Re-adds every overlay whose state field or show state marks it active, in this order:
     * screen, picture, player, beauty, title, watermarks 0 to 3, subtitles.
     */
    public void updateFilter(){
    	if( 1 == mScreenState ){
    		mScreenFilter.setIndex(0);
    		mGroupFilter.addFilter(mScreenFilter);
    		if(!mScreenFilterFlip){
    			MatrixUtils.flip(mScreenFilter.getMatrix(), false, true);
    			mScreenFilterFlip = true;
    		}
    	}
    	
    	if( 1 == mPictureState){
    		if( 1 == mScreenState ){
    			mPicFilter.setIndex(1);
    		}else{
    			mPicFilter.setIndex(0);
    		}
    		mGroupFilter.addFilter(mPicFilter);
    	}
    	
    	if( 1 == mPlayerState){
    		if( 1 == mPictureState && 1 == mScreenState){
	    		mPlayerFilter.setIndex(2);
	    	}else if( 1 == mPictureState && mScreenState == 0 ){
	    		mPlayerFilter.setIndex(1);
	    	}else if( mPictureState == 0 && 1 == mScreenState ){
	    		mPlayerFilter.setIndex(1);
	    	}else{
	    		mPlayerFilter.setIndex(0);
	    	}
    		mGroupFilter.addFilter(mPlayerFilter);
    	}
    	
    	if( 1 == mBeautyState){
    		mGroupFilter.addFilter(mBeautyFilter);
    		if(!mBeautyFilterFlip){
    			MatrixUtils.flip(mBeautyFilter.getMatrix(), false, true);
    			mBeautyFilterFlip = true;
    		}
    	}
    	
    	if( 1 == mTextState ){
    		mGroupFilter.addFilter(mTextFilter);
    	}
    	
    	if( null != mConfig.mWatermark0 && mConfig.mWatermark0.getShowState()){
    		showWaterFilterMode(mConfig.mWatermark0,0);
    	}
    	
    	if( null != mConfig.mWatermark1 && mConfig.mWatermark1.getShowState()){
    		showWaterFilterMode(mConfig.mWatermark1,1);
    	}
 
    	if( null != mConfig.mWatermark2 && mConfig.mWatermark2.getShowState()){
    		showWaterFilterMode(mConfig.mWatermark2,2);
    	}
    	
    	if( null != mConfig.mWatermark3 && mConfig.mWatermark3.getShowState()){
    		showWaterFilterMode(mConfig.mWatermark3,3);
    	}
    	
    	// Subtitles come back blank, since initSubtitlesFilter draws an empty string; earlier text
    	// is not kept.
    	if( 1 == mSubtitleState ){
    		initSubtitlesFilter();
    		mGroupFilter.addFilter(mSubtitlesFilter);
    		if(!mSubtitleFlip){
    			MatrixUtils.flip(mSubtitlesFilter.getMatrix(), false, true);
    			mSubtitleFlip = true;
    		}
    	}
    }
    
    /**
     * Removes active overlays from the group without touching their state fields, which
     * updateFilter later reads to restore them.
     */
    public void removeFilters(){
    	if( 1 == mBeautyState){
    		mGroupFilter.removeFilter(mBeautyFilter);
    	}
  
    	if( 1 == mTextState ){
    		mGroupFilter.removeFilter(mTextFilter);
    	}
    	
    	if( null != mConfig.mWatermark0 && mConfig.mWatermark0.getShowState()){
    		mGroupFilter.removeFilter(mWaterfilter0);
    	}
    	
    	if( null != mConfig.mWatermark1 && mConfig.mWatermark1.getShowState()){
    		mGroupFilter.removeFilter(mWaterfilter1);
    	}
 
    	if( null != mConfig.mWatermark2 && mConfig.mWatermark2.getShowState()){
    		mGroupFilter.removeFilter(mWaterfilter2);
    	}
    	
    	if( null != mConfig.mWatermark3 && mConfig.mWatermark3.getShowState()){
    		mGroupFilter.removeFilter(mWaterfilter3);
    	}
    	
        if( 1 == mPlayerState){
        	mGroupFilter.removeFilter(mPlayerFilter);
        }
        
        if( 1 == mPictureState){
        	mGroupFilter.removeFilter(mPicFilter);
        }
        
        if( 1 == mScreenState){
        	mGroupFilter.removeFilter(mScreenFilter);
        }
        
        if( 1 == mSubtitleState){
        	mGroupFilter.removeFilter(mSubtitlesFilter);
        }
    }
    
    /**
     * Passes raw frame bytes to the player filter, if present.
     */
    public void setVideoData(byte[] data,int size)
    {
    	if( null != mPlayerFilter){
    		mPlayerFilter.setVideoData(data, size);
    	}
    }
    
    @Override
    public void onDrawFrame(GL10 unused) {
        Log.i(TAG, "onDrawFrame tex=" + mTextureId);
        
        if (mVideoEncoder != null) {
            if (mEncodEnabled) {
                switch (mEncodingStatus) {
                case ENCODING_OFF:
                    Log.i(TAG, "@@@@@START encoding");
                    
                	// The encoder config carries the current EGL context so the encoder can share
                	// this thread's textures.
                	int colorformat = GlobalUtils.getSupportedColorFormat();
                	MediaVideoEncodRender.EncoderConfig config = new MediaVideoEncodRender.EncoderConfig(mConfig,colorformat,EGL14.eglGetCurrentContext());
                    mVideoEncoder.startEncoding(config);
                    mEncodingStatus = ENCODING_ON;
                    break;
                case ENCODING_ON:
                    break;
                case ENCODING_RESUMED:
                    Log.d(TAG, "@@@@@RESUME encoding");
                    mVideoEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                    mEncodingStatus = ENCODING_ON;
                    break;
                default:
                    throw new RuntimeException("unknown status " + mEncodingStatus);
                }
            } else {
                switch (mEncodingStatus) {
                case ENCODING_OFF:
                    break;
                case ENCODING_ON:
                case ENCODING_RESUMED:
                    Log.d(TAG, "@@@@STOP encoding");
                    mVideoEncoder.stopEncoding();
                    mEncodingStatus = ENCODING_OFF;
                    break;
                default:
                    throw new RuntimeException("unknown status " + mEncodingStatus);
                }
            }
        }
        
        mEffectFilter.draw();

        // In the other mode the callback may return its own texture; a return of 0 or less leaves
        // the group's input as it was.
        if(mFilterMode == FILTER_DEFAULT){
           mGroupFilter.setTextureId(mEffectFilter.getOutputTexture());
        }else if (mConfig.mSurfaceTextureCallback != null){
            if (mDataSize.x <= 0 || mDataSize.y <= 0)
            	Log.i(TAG, ",texWidth:" + mDataSize.x + ",texHeight:" + mDataSize.y);
            int textureId = mConfig.mSurfaceTextureCallback.onDrawFrame(mEffectFilter.getOutputTexture(),  mDataSize.x,  mDataSize.y, mEffectFilter.getCoordMatrix());
            if (textureId > 0) {
                mGroupFilter.setTextureId(textureId);
            }
        }

        mGroupFilter.draw();
        
        // The screen draw uses the window size; the off-screen draws below set their own
        // viewports.
        GLES20.glViewport(0, 0, mWindowSize.x, mWindowSize.y);

        mShowFilter.setMatrix(SM);
        mShowFilter.setTextureId(mGroupFilter.getOutputTexture());
        mShowFilter.draw();
        
        if(mbSnapshot)
        {
	    	////1.分配缓存
	        indexOutput = indexOutput++ >= 2 ? 0 : indexOutput;
	        
	        if(outPutBuffer[indexOutput] == null)
	        {
	            // Four bytes per RGBA pixel, so 1280x720 data takes 1280*720*4 = 3686400 bytes; a
	            // slot keeps the size it first got.
	            outPutBuffer[indexOutput] = ByteBuffer.allocate(mDataSize.x * mDataSize.y * 4);
	        }
	       
        	
        	EasyGlUtils.bindFrameTexture(mSnapshotFrame[0], mSnapshotTexture[0]);
        	// The snapshot texture and the read below have the data size, not the window size.
        	GLES20.glViewport(0, 0, mDataSize.x, mDataSize.y);
        	mShowFilter.setMatrix(snapshotOM);
    		mShowFilter.draw();
    		// frameCallback must run while the snapshot framebuffer is still bound, because
    		// glReadPixels reads from the bound framebuffer.
    		frameCallback();//保存当前帧的信息到outPutBuffer[indexOutput]中
    		EasyGlUtils.unBindFrameBuffer();
    		// Puts the screen matrix back so the next frame's window draw is not done with the
    		// snapshot matrix.
    		mShowFilter.setMatrix(SM);
    		
    		mbSnapshot = false;
        }

       // Only ON draws to the encoder; a RESUMED encoder has just been given the context and is ON
       // by this point.
       if (mEncodingStatus == ENCODING_ON) {
    	   GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
    	   //渲染视频到MediaCodec的surface，
    	   int id = mVideoEncoder.getTextrueId();
    	   // An id of 0 or less means the encoder has no texture to draw into, and the frame is
    	   // skipped.
    	   if( id > 0 ){
	    	    EasyGlUtils.bindFrameTexture(mExportFrame[0], id);
		    	mShowFilter.setMatrix(callbackOM);
				mShowFilter.draw();
				
				// The encoder is told about the frame after the draw and while its texture is
				// still attached.
				mVideoEncoder.frameAvailable(mEffectFilter.getTexture());
				EasyGlUtils.unBindFrameBuffer();
				
				mShowFilter.setMatrix(SM);
    	   }
       }
       
       // Leaves the viewport at window size for the next frame.
       GLES20.glViewport(0, 0, mWindowSize.x, mWindowSize.y);
    }

	/**
	 * A null filter or null util leaves the filter as it was.
	 */
	private void initWaterMarkFilter(WaterMarkFilter filter,WatermarkUtil util)
	{
		if( null != filter && null != util){
			filter.setWaterMark(util.getBitmap());
			filter.setPosition(util.getX(), util.getY(), util.getWidth(), util.getHeight());
			filter.setHyaline(util.getHyaline());
		}
	}
	
    /**
     * Reads the data-size RGBA pixels on the GL thread, then converts them to an ARGB_8888 bitmap
     * and writes the JPEG on a new thread so the render loop is not held up.
     */
    private void frameCallback() {
    	GLES20.glReadPixels(0, 0, mDataSize.x, mDataSize.y,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, outPutBuffer[indexOutput]);
    	// 在后台线程中保存为JPEG文件
        new Thread(new Runnable(){
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(mDataSize.x, mDataSize.y, Bitmap.Config.ARGB_8888);
				ByteBuffer b = ByteBuffer.wrap(outPutBuffer[indexOutput].array());
				bitmap.copyPixelsFromBuffer(b);
				saveBitmap(bitmap);
				bitmap.recycle();		
            }
        }).start();
    }
    
    /**
     * Returns the absolute path of the external storage directory.
     */
    protected String getSD() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    /**
     * 设置filter大小
     */
    private void setFiletrsSize(int width, int height) {
        // Only the picture filter is resized here.
        mPicFilter.setSize(width,height);
    }
    
    /**
     * Writes the bitmap as a quality-100 JPEG to mSnapshotFileName; an IOException is printed, not
     * thrown.
     */
    private void saveBitmap(Bitmap b) {
        try{
        	FileOutputStream fout = new FileOutputStream(mSnapshotFileName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            b.compress(Bitmap.CompressFormat.JPEG,100,bos);//格式，质量
            bos.flush();
            bos.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Only the config is replaced; filters already built from the old config keep their settings.
	 */
	public void setConfig(LivePushConfig config) {
		mConfig = (LivePushConfig)config.clone();
	}
    
	/**
	 * A picture already shown is removed first, so each call swaps in the new bitmap; its index is
	 * 1 when the screen overlay is active and 0 otherwise.
	 */
	public void startPic(Bitmap bitmap)
	{
		if( 1 == mPictureState){
			mGroupFilter.removeFilter(mPicFilter);
			mPictureState = 0;
		}
		if( 0 == mPictureState){
			mPicFilter.setPic(bitmap);
			if( 1 == mScreenState ){ 
				mPicFilter.setIndex(1);
			}else{
				mPicFilter.setIndex(0);
			}
    		mGroupFilter.addFilter(mPicFilter);
    		if(!mPicFilterFlip){
    			MatrixUtils.flip(mPicFilter.getMatrix(), false, true);
    			mPicFilterFlip = true;
    		}
			mPictureState = 1;
		}
	}
	
	public void stopPic(){
		if( 1 == mPictureState){
			mGroupFilter.removeFilter(mPicFilter);
			mPictureState = 0;
		}
	}

	public void freshPlayer(){
		if(null != mPlayerFilter)
			mPlayerFilter.freshPlayer();
	}

    /**
     * 0 selects the default mode; any other value routes frames through the callback.
     */
    public void setFilterMode(int style){
        if(style == 0){
            mFilterMode = FILTER_DEFAULT;
        }else {
            mFilterMode = FILTER_USE_DEFINED;
        }
    }
    
    /**
     * Index 0 to 3 selects a watermark slot, other values do nothing; a non-null util replaces the
     * slot's bitmap and config entry, while null shows the slot with what it already holds.
     */
    public void showWaterFilterMode(WatermarkUtil util, int index)
    {
    	switch(index)
    	{
    	case 0:
    		if(null != mWaterfilter0){
    			if(null != util){
    				initWaterMarkFilter(mWaterfilter0,util);
    				mConfig.mWatermark0 = util;
    			}
    			// A slot shown again is taken out first, so the group holds it once.
    			mGroupFilter.removeFilter(mWaterfilter0);
    			mGroupFilter.addFilter(mWaterfilter0);
    			if(!mWaterFilter0Flip){
	    			MatrixUtils.flip(mWaterfilter0.getMatrix(), false, true);
	    			mWaterFilter0Flip = true;
	    		}
    			mConfig.mWatermark0.setShowState(true);
    		}
    		break;
    		
    	case 1:
    		if(null != mWaterfilter1){
    			if(null != util){
    				initWaterMarkFilter(mWaterfilter1,util);
    				mConfig.mWatermark1 = util;
    			}
    			mGroupFilter.removeFilter(mWaterfilter1);
    			mGroupFilter.addFilter(mWaterfilter1);
    			if(!mWaterFilter1Flip){
	    			MatrixUtils.flip(mWaterfilter1.getMatrix(), false, true);
	    			mWaterFilter1Flip = true;
	    		}
    			mConfig.mWatermark1.setShowState(true);
    		}
    		break;
    		
    	case 2:
    		if(null != mWaterfilter2){
    			if(null != util){
    				initWaterMarkFilter(mWaterfilter2,util);
    				mConfig.mWatermark2 = util;
    			}
    			mGroupFilter.removeFilter(mWaterfilter2);
    			mGroupFilter.addFilter(mWaterfilter2);
    			if(!mWaterFilter2Flip){
	    			MatrixUtils.flip(mWaterfilter2.getMatrix(), false, true);
	    			mWaterFilter2Flip= true;
	    		}
    			mConfig.mWatermark2.setShowState(true);
    		}
    		break;
    		
    	case 3:
    		if(null != mWaterfilter3){
    			if(null != util){
    				initWaterMarkFilter(mWaterfilter3,util);
    				mConfig.mWatermark3 = util;
    			}
    			mGroupFilter.removeFilter(mWaterfilter3);
    			mGroupFilter.addFilter(mWaterfilter3);
    			if(!mWaterFilter3Flip){
	    			MatrixUtils.flip(mWaterfilter3.getMatrix(), false, true);
	    			mWaterFilter3Flip = true;
	    		}
    			mConfig.mWatermark3.setShowState(true);
    		}
    		break;
    	default:
    		break;
    	}
    }
 
    /**
     * Removes the slot from the group and clears its show state, so updateFilter will not restore
     * it; slots with no config entry are left alone.
     */
    public void hideWaterFilterMode(int index)
    {
    	switch(index)
    	{
    	case 0:
    		if((null != mConfig.mWatermark0) && (null != mWaterfilter0)){
    			mGroupFilter.removeFilter(mWaterfilter0);
    			mConfig.mWatermark0.setShowState(false);
    		}
    		break;
    		
    	case 1:
    		if((null != mConfig.mWatermark1) && (null != mWaterfilter1)){
    			mGroupFilter.removeFilter(mWaterfilter1);
    			mConfig.mWatermark1.setShowState(false);
    		}
    		break;
    		
    	case 2:
    		if((null != mConfig.mWatermark2) && (null != mWaterfilter2)) {
    			mGroupFilter.removeFilter(mWaterfilter2);
    			mConfig.mWatermark2.setShowState(false);
    		}
    		break;
    		
    	case 3:
    		if((null != mConfig.mWatermark3) && (null != mWaterfilter3)) {
    			mGroupFilter.removeFilter(mWaterfilter3);
    			mConfig.mWatermark3.setShowState(false);
    		}
    		break;
    	default:
    		break;
    	}
    }
  
	/**
	 * true shows the title filter with whatever bitmap it last received; false hides it.
	 */
	public void setTitleMode(boolean mode){
		if(mode){
    		if(1 != mTextState){
    			mGroupFilter.addFilter(mTextFilter);
    		}
    		if(!mTextFilterFlip){
    			MatrixUtils.flip(mTextFilter.getMatrix(), false, true);
    			mTextFilterFlip = true;
    		}
    		mTextState = 1;
    	}else{
    		if(1 == mTextState){
	    		mGroupFilter.removeFilter(mTextFilter);
	    		mTextState = 0;
    		}
    	}
	}

	/**
	 * With a null argument the previous background is kept and only turned on.
	 */
	public void showPlayerBgm(WatermarkUtil bgm)
	{
		if(null != bgm){
			mPlayerFilter.setBackGroundFilter(bgm.getBitmap(),bgm.getX(),bgm.getY(),bgm.getWidth(),bgm.getHeight(),bgm.getHyaline());
		}
		mPlayerFilter.setBgSate(true);
	}
	
	public void hidePlayerBgm()
	{
		mPlayerFilter.setBgSate(false);
	}
	
	/**
	 * A non-null util replaces the title's bitmap and position; the title is then shown either
	 * way.
	 */
	public void showTitle(WatermarkUtil util){
		if(null != util){
			initWaterMarkFilter(mTextFilter,util);
		}

		// A title already shown only takes the new text; the group holds the filter once.
		if(1 != mTextState){
			mGroupFilter.addFilter(mTextFilter);
		}
		if(!mTextFilterFlip){
			MatrixUtils.flip(mTextFilter.getMatrix(), false, true);
			mTextFilterFlip = true;
		}
		mTextState = 1;
	}

	public void hideTitle(){
		if(1 == mTextState){
			mGroupFilter.removeFilter(mTextFilter);
			mTextState = 0;
		}
	}
	
	/**
	 * Renders the string into a w by h bitmap and shows it as the title at (x, y).
	 */
	public void showTitle(String str,int x,int y,int w,int h,int color,float size){
		Bitmap bitmap = string2Bitmap(str,color,size,w,h);
		WatermarkUtil text = new WatermarkUtil(bitmap,x,y,w,h);
		showTitle(text);
	}
	
	/**
	 * StaticLayout wraps the text to the bitmap width, left-aligned with single line spacing;
	 * lines beyond the bitmap height fall outside it and are not seen.
	 */
	private Bitmap string2Bitmap(String str,int color,float size, int width, int height){
		Bitmap bitmap= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		TextPaint textPaint = new TextPaint();  
		textPaint.setAntiAlias(true);   
		textPaint.setTextSize(size); 
		textPaint.setStrokeWidth(3);  
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(color);  
		         
		StaticLayout sl = new StaticLayout(str, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		sl.draw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return bitmap;
	}
	
	/**
	 * Names the file by local time as yyyyMMdd_HHmmss.jpg under the snapshot path and returns it
	 * at once; the file is only written after the next frame, and two calls in the same second
	 * give the same name.
	 */
	public String takePhoto(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String str =sdf.format(new Date());
		
		mSnapshotFileName =  mConfig.mSnapshotPath + "/" + str + ".jpg";
		mbSnapshot = true;
		
		return mSnapshotFileName;
	}

	/**
	 * Type 1 maps to picture-in-picture and 2 to window; any other value is passed to the screen
	 * filter unchanged.
	 */
	public void showScreen(int type,int x,int y,int w,int h){
	    if (type == 1){
	        type = ScreenFilter.TYPE_PIP;
        } else if(type == 2){
	        type = ScreenFilter.TYPE_WINDOW;
        }
	    
		if(mScreenFilter != null)
		{
			mScreenFilter.setScreenType(type,x,y,w,h);
			mScreenFilter.setIndex(0);
			mGroupFilter.addFilter(mScreenFilter);
			if(!mScreenFilterFlip){
	    		MatrixUtils.flip(mScreenFilter.getMatrix(), false, true);
	    		mScreenFilterFlip = true;
			}
			mScreenState = 1;
		}

	}

	/**
	 * The type is not used and 0 is always returned.
	 */
	public int hideScreen(int type){
		mGroupFilter.removeFilter(mScreenFilter);
		mScreenState = 0;
		
		return 0;
	}

	public void setPlayPos(int x,int y,int w,int h){
		if(null != mPlayerFilter)
			mPlayerFilter.setPosition(x, y, w, h);
	}


	/**
	 * Removes the subtitles, renders the new text with the stored color, size and box, and adds
	 * them again; an empty string gives a blank box.
	 */
	public void updateSubtitles(String str) {
		if( mSubtitleState != 0 ){
			mGroupFilter.removeFilter(mSubtitlesFilter);
			mSubtitleState = 0;
		}
		
		Log.i("updateSubtitles","[updateSubtitles] RecognizResult :"+str);
		if(null != mSubtitleUtil){
			Bitmap bitmap = string2Bitmap(str,mSubtitleUtil.getTextColor(),mSubtitleUtil.getTextSize(), mSubtitleUtil.getWidth(), mSubtitleUtil.getHeight());
			if(null != bitmap){
				mSubtitlesFilter.setWaterMark(bitmap);
			}
			mSubtitlesFilter.setPosition(mSubtitleUtil.getX(), mSubtitleUtil.getY(), mSubtitleUtil.getWidth(), mSubtitleUtil.getHeight());
			mSubtitlesFilter.setHyaline(mSubtitleUtil.getHyaline());
		}
		mGroupFilter.addFilter(mSubtitlesFilter);
		if(!mSubtitleFlip){
			MatrixUtils.flip(mSubtitlesFilter.getMatrix(), false, true);
			mSubtitleFlip = true;
		}
		
		mSubtitleState = 1;
	}
	
	public void closeSubtitles() {
		if( mSubtitleState != 0 ){
			mGroupFilter.removeFilter(mSubtitlesFilter);
			mSubtitleState = 0;
		}
	}
	
	/**
	 * Resets the subtitle bitmap to a blank one sized and placed from mSubtitleUtil.
	 */
	private void initSubtitlesFilter(){
		if(null != mSubtitleUtil && null != mSubtitlesFilter){
			Bitmap bitmap = string2Bitmap("",mSubtitleUtil.getTextColor(),mSubtitleUtil.getTextSize(), mSubtitleUtil.getWidth(), mSubtitleUtil.getHeight());
			if(null != bitmap){
				mSubtitlesFilter.setWaterMark(bitmap);
			}
			mSubtitlesFilter.setPosition(mSubtitleUtil.getX(), mSubtitleUtil.getY(), mSubtitleUtil.getWidth(), mSubtitleUtil.getHeight());
			mSubtitlesFilter.setHyaline(mSubtitleUtil.getHyaline());
		}
	}
	
	/**
	 * Negative x or y become 0 and a width or height of 0 or less becomes 600 or 100, so (-10, 20,
	 * 0, 0) is stored as (0, 20, 600, 100); it takes effect at the next updateSubtitles.
	 */
	public void setSubtitleProperties(int x,int y,int w,int h,int color,float size){
		x = x < 0 ? 0 : x;
		y = y < 0 ? 0 : y;
		w = w <= 0 ? 600 : w;
		h = h <= 0 ? 100 : h;
		if(null != mSubtitleUtil){
			mSubtitleUtil.setPosition(x, y, w, h);
			mSubtitleUtil.setTextProperties(color, size);
		}
	}
}
