/*
 * Drives camera capture, on-screen preview and video encoding for live publishing, all built
 * around one GLSurfaceView. init works on a clone of the config, fills in size, fps and bitrate
 * from the chosen definition, and wires a camera wrapper, an encoder and a preview renderer into
 * the view; resume opens the camera and pause closes it. The camera's SurfaceTexture reaches
 * handleSetSurfaceTexture through CameraHandler, which starts the preview there, and each new
 * camera frame requests one render because the view draws only when dirty. Renderer changes from
 * start, stop, pause and resume are queued onto the GL thread, while the remaining public methods
 * forward to the renderer, encoder or camera when that object exists.
 */
package com.cydavex.eilpublisher.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.OrientationEventListener;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;
import com.cydavex.eilpublisher.utils.CamParaUtil;
import com.cydavex.eilpublisher.utils.WatermarkUtil;

import java.lang.ref.WeakReference;

public class MediaVideoCaptureSurface  implements SurfaceTexture.OnFrameAvailableListener
{
    public static final String  TAG = "MediaVideoCaptureSurface";
    //事件回调接口引用
    private static LiveCallbackInterface.LiveEventInterface mStateInterface;
    private GLSurfaceView mGLView;                                  //显示surface
    private static MediaVideoCaptureSurface instance = null;    //单例指针
    private CameraHandler mCameraHandler;                           //消息队列
    /**
     * Written on the caller's thread and read later by runnables on the GL thread, so the renderer
     * gets the value current when the runnable runs.
     */
    private boolean         mEncoding                   = false;       //是否编码中
    /**
     * Static and replaced by each init, so every init with a config gets a fresh encoder.
     */
    private static MediaVideoEncodRender mVideoEncoder  = null;        //编码器 保存实例
    private MediaVideoPrivewRender mRenderer;                        //渲染器
    private OrientationChangeCallback mOrientationChangeCallback;

    private camera2           mCamera;
    private SurfaceTexture mSurfaceTexture;
    private LivePushConfig mConfig;
    private static final int CAMERA_FACING_BACK     = 0;
    private static final int CAMERA_FACING_FRONT    = 1;
    /**
     * Set from the config in init and toggled by switchCamera; 0 means back and 1 front, as the
     * constants below define.
     */
    private int             mCameraPosition         = CAMERA_FACING_FRONT;
    /**
     * Fixed at 1280x720 by the constructor and handed to the renderer on every resume, independent
     * of the encoded size chosen by analyzeDefinition.
     */
    private int mPriviewWidth;
    private int mPriviewHeight;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private MediaVideoCaptureSurface()
    {
        /* don't create here*/
        mPriviewWidth  = 1280;
        mPriviewHeight = 720;
    }

    //获取实例
    public static MediaVideoCaptureSurface getInstance()
    {
        // The first call creates the shared object; every later call returns that same object, so
        // init must be called on it before any camera or render method.
        if( null == instance )
            instance = new MediaVideoCaptureSurface();
        return instance;
    }

    //初始化 用来网gl里面设置modle
    public void init(GLSurfaceView view,LivePushConfig config) {
        // Created before the config check so uninit can always invalidate it; a Handler built this
        // way is bound to the calling thread's Looper, so surface-texture messages are handled on
        // the thread that called init.
        mCameraHandler = new CameraHandler(this);
        if(config != null)
        {
            // analyzeDefinition and switchCamera write into the object returned by clone, and the
            // renderer below is given that same object.
            mConfig = (LivePushConfig) config.clone ();
            mStateInterface = this.mConfig.mEventInterface;
            mCameraPosition = mConfig.mCameraPos;
            mGLView = view;
            // GLSurfaceView requires the client version to be chosen before setRenderer, which is
            // why this comes first.
            mGLView.setEGLContextClientVersion(2);                  // select GLES 2.0
            mCamera = new camera2(mConfig);
            // Runs before the renderer is built, so the renderer receives mConfig with the derived
            // width, height, fps and bitrate already filled in.
            analyzeDefinition();                                    //根据清晰度设置分辨率
            //create encoder
            mVideoEncoder = new MediaVideoEncodRender();
            if(mVideoEncoder != null)
            {
                mEncoding = mVideoEncoder.isEncoding();
            }
            //create render, pass encoder
            if(mConfig != null)
                mRenderer = new MediaVideoPrivewRender(mCameraHandler,mVideoEncoder,mConfig);
            if (mRenderer != null) {
                // setRenderer starts the GL thread; with RENDERMODE_WHEN_DIRTY a frame is drawn
                // only when onFrameAvailable calls requestRender.
                mGLView.setRenderer(mRenderer);

                mRenderer.setCamPos(mCameraPosition);
                mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
            if(this.mConfig.mApplicationContext != null)
            {
                mOrientationChangeCallback = new OrientationChangeCallback(this.mConfig.mApplicationContext);
                // The listener is enabled only when the sensor can report orientation; otherwise
                // automatic rotation never fires.
                if (mOrientationChangeCallback.canDetectOrientation()) {
                    mOrientationChangeCallback.enable();
                }
            }
        }
    }

    /**
     * Releases the camera, clears the handler's reference so pending surface-texture messages are
     * dropped, and stops orientation events; the renderer and encoder are left as they are, and
     * the result is always 0.
     */
    public int uninit()
    {
        //释放摄像头
        if(mCamera != null)
        {
            closeCamera();
        }
        //释放消息队列
        if (mCameraHandler != null) {
            mCameraHandler.invalidateHandler();
        }
        if(mOrientationChangeCallback != null)
        {
            mOrientationChangeCallback.disable();
        }
        return 0;
    }

    /**
     * The camera is closed first, then the renderer is told it is pausing on the GL thread,
     * because renderer calls must run there, before the view itself is paused.
     */
    public void pause(){
        closeCamera();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.notifyPausing();
            }
        });
        mGLView.onPause();
        Log.d (TAG, "onPause complete");
    }

    //开启预览
    public void resume() {
        // The camera is opened before the view resumes (its result is not checked), then the fixed
        // preview size is queued for the renderer on the GL thread.
        openCamera();
        mGLView.onResume();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setCameraPreviewSize(mPriviewWidth, mPriviewHeight);
            }
        });
        Log.d(TAG, "onResume complete: " + this);
    }

    //注意顺序临界资源
    //开始编码
    public void start() {
        // The runnable reads mEncoding when it runs rather than when it is queued, so if start is
        // followed by stop before the GL thread gets to it, both runnables pass false.
        mEncoding = true;
        Log.i (TAG, "onstart mEncoding 000  : "+mEncoding);
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.i (TAG, "onstart mEncoding: "+mEncoding);
                mRenderer.changeEncodingState(mEncoding);
            }
        });
    }

    public void stop() {
        // Acts only after an init that received a config; before that it does nothing.
        if(mConfig != null)
        {
            Log.e (TAG, "MediaVideoCapture stop");
            mEncoding = false;
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.changeEncodingState(mEncoding);
                }
            } );
        }
    }

    //判断是否编码中
    public boolean isEncoding() {
        return mEncoding;
    }

    //切换摄像头  注意在后面操作
    public void switchCamera() {
        // With fewer than two cameras nothing changes: position, config and renderer stay as they
        // were.
        if (Camera.getNumberOfCameras() < 2) {
            Log.e (TAG,"switchCamera: no camera switch");
            return;
        }
        if(mCameraPosition == CAMERA_FACING_BACK)
            mCameraPosition = CAMERA_FACING_FRONT;
        else
            mCameraPosition = CAMERA_FACING_BACK;
        // Stored in the cloned config so the new facing is kept along with the other settings.
        mConfig.mCameraPos = mCameraPosition;
        openCamera();
        // Preview restarts on the saved SurfaceTexture through the handler, so it runs on init's
        // thread after this method returns; the renderer is then told the new position.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CameraHandler.MSG_SET_SURFACE_TEXTURE, mSurfaceTexture));
        if (mRenderer != null) {
            mRenderer.setCamPos(mCameraPosition);
        }
    }
    //打开摄像头
    private boolean openCamera() {
        boolean bRet = false;
         // Without camera permission the listener gets PUSH_ERR_OPEN_CAMERA_FAIL and false is
         // returned; with permission the result is true even when mCamera is null.
         if (ContextCompat.checkSelfPermission (mConfig.mApplicationContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if(mStateInterface != null)
            {
                //返回需要权限消息
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL);
            }
         }
        else {
            if (mCamera != null) {
                mCamera.openCamera(mCameraPosition);
            }
            bRet = true;
        }
        return bRet;
    }
    //关闭摄像头
    private void closeCamera() {
        if (mCamera != null)
            mCamera.closeCamera();
    }
    //手动对焦
    public void manualFocus(Point point) {
        if(mCamera != null)
            mCamera.triggerFocus(point.x, point.y);
    }
    //根据清晰度拿分辨率
    private void analyzeDefinition() {
        // Only non-custom definitions are overwritten; orientation 0 gives width greater than
        // height, anything else swaps them, e.g. DEFINITION_HIGH with orientation 1 yields 480x848
        // at 25 fps and bitrate 1200. Unknown definitions leave the config untouched.
        if (mConfig != null && !mConfig.mIsCustomDefinition) {
            switch (mConfig.mDefinition) {
                case LivePushConfig.DEFINITION_STANDARD:
                    if(mConfig.mVideoOrientation == 0) {
                        mConfig.mWidth = 640;
                        mConfig.mHeight = 360;
                    }
                    else{
                        mConfig.mWidth = 360;
                        mConfig.mHeight = 640;
                    }
                    mConfig.mVideoFPS = 25;
                    mConfig.mVideoBitrate = 800;
                    break;
                case LivePushConfig.DEFINITION_HIGH:
                    if(mConfig.mVideoOrientation == 0) {
                        mConfig.mWidth = 848;
                        mConfig.mHeight = 480;
                    }
                    else{
                        mConfig.mWidth = 480;
                        mConfig.mHeight = 848;
                    }
                    mConfig.mVideoFPS = 25;
                    mConfig.mVideoBitrate = 1200;
                    break;
                case LivePushConfig.DEFINITION_SUPER:
                    if(mConfig.mVideoOrientation == 0) {
                        mConfig.mWidth = 1280;
                        mConfig.mHeight = 720;
                    }
                    else{
                        mConfig.mWidth = 720;
                        mConfig.mHeight = 1280;
                    }
                    mConfig.mVideoFPS = 25;
                    mConfig.mVideoBitrate = 1500;
                    break;
                case LivePushConfig.DEFINITION_SUPERHIGH:
                    if(mConfig.mVideoOrientation == 0) {
                        mConfig.mWidth = 1920;
                        mConfig.mHeight = 1080;
                    }
                    else{
                        mConfig.mWidth = 1080;
                        mConfig.mHeight = 1920;
                    }
                    mConfig.mVideoFPS = 20;
                    mConfig.mVideoBitrate = 2000;
                default:
                    break;
            }
        }
    }

    /**
     * Reached only through CameraHandler; registering this object as frame listener links camera
     * frames to onFrameAvailable, and the texture is kept so switchCamera can restart preview on
     * it.
     */
    private void handleSetSurfaceTexture(SurfaceTexture st) {
        st.setOnFrameAvailableListener(this);
        mSurfaceTexture = st;
        if (mCamera != null) {
            mCamera.startPreview(st);
        }
    }

    public boolean startRecord()
    {
        if(mVideoEncoder != null)
            return mVideoEncoder.setRecordState(true);
        return false;
    }

    public boolean stopRecord()
    {
        if(mVideoEncoder != null)
            return mVideoEncoder.setRecordState(false);
        return false;
    }

    /**
     * Returns true whenever an encoder exists, even when it reports PUSH_ERR_VIDEO_ENCODE_FAIL;
     * that failure is delivered only through the state callback.
     */
    public boolean startPublish()
    {
        boolean retCode = true;
        if(mVideoEncoder != null)
        {
           int ret = mVideoEncoder.setPublishState(true);
           if(ret == LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL)
           {
               if(mStateInterface != null)
               {
                   mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL);
               }

           }
        }
       else
            retCode = false;
        return retCode;
    }

    /**
     * true means only that an encoder existed; the result of setPublishState is not checked.
     */
    public boolean stopPublish()
    {
        boolean retCode = false;
        if(mVideoEncoder != null) {
            mVideoEncoder.setPublishState(false);
            retCode = true;
        }
        return retCode;
    }

    //请求I帧数据
    public void requestSyncFrame() {
        if(mVideoEncoder != null)
            mVideoEncoder.requestSyncFrame();
    }
    public void requestChangeBr( int newBitrate) {
        if(mVideoEncoder != null)
            mVideoEncoder.requestChangeBr(newBitrate);
    }
    //设置美颜强度。
    public void setFilterLevel(int level) {
        // Negative levels are ignored without any report.
        if(level >= 0) {
            if (mRenderer != null) {
                mRenderer.setFilterLevel(level);
            }
        }
    }

    //获取head render
    public MediaVideoPrivewRender getPriviewRender()
    {
        if(mRenderer != null)
            return mRenderer;
        return null;
    }
    //获取编码render
    public MediaVideoEncodRender getEncodeRender()
    {
        if(mVideoEncoder != null)
            return mVideoEncoder;
        return null;
    }

    //设置焦距
    public void setZoomLevel(int level)
    {
        if(mCamera != null)
            mCamera.setZoom (level);
    }
    //设置闪光灯
    public void setFlashLightState(boolean state)
    {
        // Flash changes apply only when the device supports a flash and the back camera is in use;
        // with the front camera the call does nothing.
        if(CamParaUtil.getInstance().IsSupportFlashLight(mConfig.mApplicationContext))
        {
            if(mCamera != null && mCameraPosition==CAMERA_FACING_BACK) {
                if(state)
                {
                    mCamera.openFlashLight();
                }
                else {
                    mCamera.closeFlashLight();
                }
            }
        }
    }

    public void setMirrorState(boolean newState)
    {
        if(mRenderer != null)
            mRenderer.setMirrorState(newState);
    }

    //摄像头回调 手动渲染一帧
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // requestRender only marks the view dirty, so whichever thread delivers the frame, the GL
        // thread draws once per camera frame.
        mGLView.requestRender();
    }
    //设置横屏
    public void setLandscape() {
        if (mRenderer != null) {
            mRenderer.setRotate(0);
        }
    }
    //设置竖屏
    public void setPortrait() {
        if (mRenderer != null) {
            mRenderer.setRotate(1);
        }
    }
    //更新配置
    public void updateConfig(LivePushConfig newConfig)
    {
        if(mRenderer != null)
            mRenderer.setConfig(newConfig);
    }

    //开始绘制图片
    public void startPic(Bitmap pic)
    {
        if(pic != null)
        {
            if(mRenderer != null)
                mRenderer.startPic(pic);
        }
    }
    //结束绘制图片
    public void stopPic()
    {
        if(mRenderer != null)
            mRenderer.stopPic();
    }
    //获取编码器状态
    public boolean getEncoderState()
    {
        if(mVideoEncoder != null)
            return mVideoEncoder.getEncoderSate();
        return false;
    }

    /**
     * Holds the capture object through a weak reference so a queued message does not keep it
     * alive.
     */
    static class CameraHandler extends Handler {
        public static final int MSG_SET_SURFACE_TEXTURE = 0;
        private WeakReference<MediaVideoCaptureSurface> mWeakCapture;

        public CameraHandler(MediaVideoCaptureSurface capture) {
            mWeakCapture = new WeakReference<>(capture);
        }

        //释放引用
        public void invalidateHandler() {
            // After clearing, get returns null, so any message still queued is logged and dropped
            // instead of touching the camera.
            mWeakCapture.clear();
        }
        //处理交给外部类
        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Log.d(TAG, "CameraHandler [" + this + "]: what=" + what);

            MediaVideoCaptureSurface capture = mWeakCapture.get();
            if (capture == null) {
                Log.w(TAG, "CameraHandler.handleMessage: activity is null");
                return;
            }
            switch (what) {
                case MSG_SET_SURFACE_TEXTURE:
                    capture.handleSetSurfaceTexture((SurfaceTexture) inputMessage.obj);
                    break;
                default:
                    // Only MSG_SET_SURFACE_TEXTURE is sent by this class; any other code throws on
                    // the handler's thread.
                    throw new RuntimeException("unknown msg " + what);
            }
        }
    }

    /**
     * 显示或隐藏水印
     * @param util  水印
     * @param state 是否显示
     * @param id    水印序号
     */
    public void setWaterMarkState(WatermarkUtil util,boolean state,int id){
        if (mRenderer != null) {
            if(state)
                mRenderer.showWaterFilterMode(util,id);
            else
                mRenderer.hideWaterFilterMode(id);
        }
    }
    public void showPlayerBgm(WatermarkUtil util){
        if (mRenderer != null) {
            mRenderer.showPlayerBgm(util);
        }
    }

    public void hidePlayerBgm(){
        if (mRenderer != null) {
           mRenderer.hidePlayerBgm();
        }
    }
    /**
     * 开启标题
     * @param title 标题
     */
    public void showTitle(WatermarkUtil title) {
        if (mRenderer != null) {
            mRenderer.showTitle(title);
        }
    }
    /**
     * 隐藏标题
     */
    public void hideTitle(){
        if (mRenderer != null) {
            mRenderer.hideTitle();
        }
    }
    public String takePhoto(){
        if (mRenderer != null) {
            return mRenderer.takePhoto();
        }
        return null;
    }

    public int getMaxZoom(){
        if(mCamera != null){
            return mCamera.getMaxZoom();
        }
        return 0;
    }

    public void setFilterMode(int mode)
    {
        if(mRenderer != null)
            mRenderer.setFilterMode(mode);
    }
    public void showTitle(String text, int x, int y, int w,int h,int color,float size){
        if (mRenderer != null) {
            mRenderer.showTitle(text, x, y, w,h,color,size);
        }
    }
    public void setTitleMode(boolean mode)
    {
        if(mRenderer != null)
            mRenderer.setTitleMode(mode);
    }
    private class OrientationChangeCallback extends OrientationEventListener
    {
        public OrientationChangeCallback (Context context) {
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientation) {
            // Acts only with auto rotation on and both renderer and encoder present; angles
            // outside the windows below leave the current rotation unchanged, e.g. 45 degrees
            // changes nothing.
            if (mConfig.mAutoRotation && mRenderer != null && mVideoEncoder != null) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // Landscape output: about 90 degrees (81 to 99) selects rotation 2 and about 270
                // degrees (261 to 279) selects 0.
                if(mConfig.mVideoOrientation == 0) {
                if (orientation > 80 && orientation < 100 )  {
                    Log.i(TAG, "rotation #####= " +2 );

                    mRenderer.setRotate(2);
                }
                if( orientation > 260 && orientation < 280) {
                    Log.i(TAG, "rotation #####= " +0 );
                    mRenderer.setRotate(0);
                }

                } else {
                    // Portrait output: near 0 degrees (above 350 or below 10) selects rotation 1
                    // and about 180 degrees (171 to 189) selects 3.
                    if( orientation > 350 || orientation < 10) {
                        Log.i(TAG, "rotation #####= " +1 );
                        mRenderer.setRotate(1);
                    }
                    if( orientation > 170 && orientation < 190)  {
                        Log.i(TAG, "rotation #####= " +3 );
                        mRenderer.setRotate(3);
                    }
                }
            }
        }
    }
    /**
     * 展示多窗口
     * @param id		窗口id
     * @param left 		x位置
     * @param top  		y位置
     * @param width 	窗口宽度
     * @param height  	窗口高度
     * */
    public void showScreen(int id,int left, int top, int width,int height){
        if (mRenderer != null) {
            mRenderer.showScreen(id,left,top,width,height);
        }
    }

    /**
     * 隐藏窗口
     * @param id		窗口id
     * */
    public void hideScreen(int id){
        if (mRenderer != null) {
            mRenderer.hideScreen(id);
        }
    }

    /**
     * 设置播放窗口位置
     * */
    public void setPlayPos(int left, int top, int width, int height){
        if (mRenderer != null) {
            mRenderer.setPlayPos(left,top,width,height);
        }
    }

    public void setSubtitleProperties(int left, int top, int width, int height, int color, float size) {
        if (mRenderer != null) {
            mRenderer.setSubtitleProperties(left,top,width,height,color,size);
        }
    }
}
