/*
 * Opens a camera2 device chosen by its index in the camera id list and streams a repeating preview
 * request into a Surface built on a caller-supplied SurfaceTexture. A single-permit semaphore is
 * taken by openCamera and given back by the device state callback or on failure, so closeCamera
 * waits for any pending open before closing. Preview starts once both the device and the texture
 * exist, whichever comes first. Flash, tap-to-focus and zoom all edit the one shared preview
 * builder and then resend the repeating request through sendRepeatPreviewRequest, which reapplies
 * the baseline focus, exposure and stabilization keys.
 */
package com.cydavex.eilpublisher.media;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;
import com.cydavex.eilpublisher.utils.AutoFocusHelper;

import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class camera2{
    public static final String TAG = "camera2";
    /**
     * Default AF region from AutoFocusHelper; onConfigured resets mAFRegions to it for each new
     * preview session.
     */
    private static final MeteringRectangle[] ZERO_WEIGHT_3A_REGION = AutoFocusHelper.getZeroWeightRegion();
    /**
     * Static, so it is shared by every instance, and each constructor given a config overwrites it
     * with that config's listener.
     */
    private static LiveCallbackInterface.LiveEventInterface mStateInterface;
    Surface  previewSurface;
    /**
     * One permit. openCamera takes it; onOpened, onDisconnected, onError or a caught open failure
     * gives it back, and closeCamera takes and returns it.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    Context  mApplicationContext;

    private SurfaceTexture  mTexture;
    private CameraDevice          mCameraDevice;
    private Handler               mBackgroundHandler;
    private CameraCaptureSession  mPreviewSession;
    private CaptureRequest.Builder mPreviewBuilder;
    private CameraCharacteristics   mCameraCharacteristics;


    /**
     * Set once the open request is issued, before onOpened runs; cleared by closeCamera only when
     * a device was held.
     */
    private boolean mbOpen = false;
    private LivePushConfig mConfig;
    /**
     * Works on the copy from config.clone(). A null config leaves the context unset, so openCamera
     * later returns -1.
     */
    public camera2(LivePushConfig config) {
        if(config != null){
            mConfig  = (LivePushConfig)config.clone();
            mStateInterface = mConfig.mEventInterface;
            mApplicationContext = mConfig.mApplicationContext;
        }
    }
    /**
     * camId indexes CameraManager.getCameraIdList(). Returns -1 when no Context was configured,
     * and also on an access or null-pointer failure, which returns the open permit and leaves the
     * camera closed.
     */
    public int openCamera(int camId){
        int result = 0;
        // Reopening first closes the current device and preview session.
        if(mbOpen){
            closeCamera();
        }
        if(mApplicationContext == null){
            result = -1;
            if(mStateInterface != null)
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL);
            return result;
        }
        CameraManager manager = (CameraManager)mApplicationContext
                .getSystemService(Context.CAMERA_SERVICE);
        try
        {
            Log.d(TAG, "tryAcquire");
            // Waits up to 2500 ms for a pending open or close to finish; the permit is then held
            // until a state callback or a catch below returns it.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS))
            {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            String cameraId = manager.getCameraIdList()[camId];

            // 取得摄像头的支持的配置属性
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            mCameraCharacteristics = manager.getCameraCharacteristics(cameraId);
            Integer hardwareSupportLevel = mCameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // A LEGACY device still opens; the listener only receives a warning.
            if(hardwareSupportLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY && mStateInterface != null){
                mStateInterface.onStateChanged(LiveConstants.PUSH_WARNING_CAMERA_LEVEL_LEGACY);
            }
            // 打开摄像头
            manager.openCamera(cameraId, mStateCallback, null);

        }catch (CameraAccessException e){
            mCameraOpenCloseLock.release();
            return -1;
        }catch (NullPointerException e){
            mCameraOpenCloseLock.release();
            return -1;
        }catch (InterruptedException e){
            throw new RuntimeException("Interrupted while trying to lock camera opening.");
        }
        // Success here means only that the open was requested; the device arrives later in
        // onOpened.
        mbOpen = true;
        return result;
    }

    public void closeCamera(){
        try
        {

            if (mCameraOpenCloseLock != null)
            {
                // Blocks until a pending open has reported back, so the device is not closed while
                // it is still opening.
                mCameraOpenCloseLock.acquire();
            }
            closePreviewSession();
            // The texture belongs to the renderer, which releases it on pause and hands over a
            // new one; a later open must not start preview on the old one.
            mTexture = null;
            previewSurface = null;
            if (null != mCameraDevice)
            {
                mCameraDevice.close();
                mCameraDevice = null;
                mbOpen = false;
            }
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        }
        finally
        {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * A null texture is ignored. If the device has not opened yet, startPreview() returns early and
     * onOpened starts the preview on this texture.
     */
    public void startPreview(SurfaceTexture texture){
        if (texture != null)
        {
            mTexture = texture;
            // Each call wraps the texture in a new Surface, which startPreview targets.
            previewSurface = new Surface(mTexture);
            startPreview();
        }
    }
    /**
     * No effect until a preview builder exists, i.e. after the first preview session was
     * requested.
     */
    public void openFlashLight()
    {
        if(mPreviewBuilder != null ){
            mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
            sendRepeatPreviewRequest();
        }
    }

    public void closeFlashLight(){
        if(mPreviewBuilder != null ){
            mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
            sendRepeatPreviewRequest();
        }
    }
    /**
     * Every setting change ends here: the builder is forced to CONTROL_MODE_AUTO, gets the
     * baseline keys (which set the AF trigger back to IDLE) and replaces the repeating request.
     * Returns false only on CameraAccessException; it returns true when there is no session and
     * nothing was sent.
     */
    private boolean sendRepeatPreviewRequest()
    {
        boolean ret = true;
        try
        {
            if (mPreviewBuilder != null && mPreviewSession != null)
            {
                mPreviewBuilder.set(CaptureRequest.CONTROL_MODE,
                        CaptureRequest.CONTROL_MODE_AUTO);
                addBaselineCaptureKeysToRequest(mPreviewBuilder);
                mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(),
                        null, mBackgroundHandler);
            }
        }
        catch (CameraAccessException e)
        {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }
    private void closePreviewSession()
    {
        if (mPreviewSession != null)
        {
            mPreviewSession.close();
            mPreviewSession = null;
        }
    }

    private void startPreview(){
        if (null == mCameraDevice)
            return;
        try
        {
            // A new session replaces the old one, so the old session must be closed first.
            closePreviewSession();
            if (mTexture != null) {
                // The preview buffer is always 1280x720, whatever the camera supports.
                mTexture.setDefaultBufferSize(1280, 720);
            }
            // A fresh builder from the preview template, so flash, crop and focus-trigger settings
            // made on the previous builder do not carry over.
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            mPreviewBuilder.addTarget(previewSurface);

            // The session is created asynchronously; the repeating request can only be sent once
            // onConfigured hands over the session.
            mCameraDevice.createCaptureSession(Collections.singletonList(previewSurface), new CameraCaptureSession.StateCallback(){

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session)
                {
                    mPreviewSession = session;
                    // Each new session starts with the default AF regions.
                    mAFRegions = ZERO_WEIGHT_3A_REGION;
                    sendRepeatPreviewRequest();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session)
                {
                    Log.e(TAG, "camera configuration failed.");
                }
            }, mBackgroundHandler);
        }
        catch (CameraAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 摄像头状态回调
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        // Handles the asynchronous result of manager.openCamera and returns the permit taken
        // there.
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // 摄像头开启后， 我们获取到CameraDevice的实例
            mCameraDevice = cameraDevice;
            if (mCameraOpenCloseLock != null)
            {
                mCameraOpenCloseLock.release();
            }
            // The texture may have come before the device opened.
            if (previewSurface != null)
            {
                // If the texture came first, preview starts here; otherwise startPreview(texture)
                // starts it later.
                startPreview();
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            if (mCameraOpenCloseLock != null)
            {
                mCameraOpenCloseLock.release();
            }
            if (cameraDevice != null)
            {
                cameraDevice.close();
            }
            // With the device cleared, startPreview returns early until another openCamera
            // succeeds.
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            if (mCameraOpenCloseLock != null)
            {
                mCameraOpenCloseLock.release();
            }
            if (cameraDevice != null)
            {
                cameraDevice.close();
            }
            mCameraDevice = null;
        }
    };
    private MeteringRectangle[]             mAFRegions = ZERO_WEIGHT_3A_REGION;
    /**
     * Continuous focus until triggerFocus switches it to AUTO; nothing in this class switches it
     * back.
     */
    private AutoFocusHelper.AutoFocusMode mControlAFMode = AutoFocusHelper.AutoFocusMode.CONTINUOUS_PICTURE;
    private Rect cropRegionForZoom(float ratio)
    {
        Rect retRect = null;
        // set digital zoom
        if(mCameraCharacteristics != null){
            retRect =AutoFocusHelper.cropRegionForZoom(mCameraCharacteristics,ratio);
        }
        return retRect;
    }
    /**
     * Sends one capture with AF_TRIGGER_START, then restores the repeating request, whose baseline
     * keys set the trigger back to IDLE so focus is not retriggered every frame.
     */
    public void triggerFocus(int x, int y)
    {
        // 触发自动对焦
        try
        {
            if (mPreviewBuilder != null && mPreviewSession != null)
            {
                mPreviewBuilder.set(CaptureRequest.CONTROL_MODE,
                        CaptureRequest.CONTROL_MODE_AUTO);
                mControlAFMode =  AutoFocusHelper.AutoFocusMode.AUTO;
                addBaselineCaptureKeysToRequest(mPreviewBuilder);

                // Must come after addBaselineCaptureKeysToRequest, which sets the trigger to IDLE.
                mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                mPreviewSession.capture(mPreviewBuilder.build(), null, mBackgroundHandler);
                sendRepeatPreviewRequest();
            }
        }
        catch (CameraAccessException ex)
        {
            Log.e(TAG, "Could not execute preview request.", ex);
        }
    }

    /**
     * Applies the current AF regions and mode, an IDLE AF trigger and auto-exposure to the given
     * builder. It reads mCameraCharacteristics, which openCamera sets before any builder exists.
     */
    private void addBaselineCaptureKeysToRequest(CaptureRequest.Builder requestBuilder)
    {
        if (requestBuilder != null)
        {
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, mAFRegions);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, mControlAFMode.switchToCamera2FocusMode());
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);


            Integer hardwareSupportLevel = mCameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // Only FULL-level devices get video and optical stabilization turned on.
            if(hardwareSupportLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL){
                requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }

        }
    }

    // zoom_value is a percentage; the crop region shrinks towards the sensor center
    public void setZoom(int zoom_value){

        if(mCameraCharacteristics != null){

            Rect activeArray = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // zoom is half the maximum digital zoom, truncated to an int, and at least 1 so the
            // divisions below stay defined; a maximum below 2 then allows no crop.
            int  zoom = Math.max(1, mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue()/2);
            // Integer part of the maximum digital zoom; the checks below require the crop to keep
            // at least 1/maxZoom of the array in each direction.
            int  maxZoom = mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue();
            int centerX = activeArray.centerX();
            int centerY = activeArray.centerY();
            int t ;
            int l ;
            int r ;
            int b ;

            // t and l are used only for the bound check: the far edge, less the inset, less the
            // inset plus a margin of 16 or 8.
            t = activeArray.bottom - zoom_value * centerY / 100 / zoom - 1 -(zoom_value * centerY / zoom / 100+16);
            l = activeArray.right - zoom_value * centerX / 100 / zoom - 1 -(zoom_value * centerX / zoom / 100+8);
            // Example: array 4000x3000, max zoom 4 gives zoom 2, maxZoom 4 and center (2000,
            // 1500); zoom_value 100 gives insets 1000 and 750, l 1991 ≥ 1000 and t 1483 ≥ 750, so
            // the crop is Rect(1040, 790, 2999, 2249), about a 2x view.
            if(l>=activeArray.right/maxZoom && t>=activeArray.bottom/maxZoom){
                r = activeArray.right - zoom_value * centerX / 100 / zoom - 1 ;
                b  = activeArray.bottom - zoom_value * centerY / 100 / zoom - 1 ;
                Rect zoomRect = new Rect( zoom_value * centerX / zoom / 100+40 , zoom_value * centerY / zoom / 100+40 , r, b);
                Log.i("zoom","left--->"+((zoom_value * centerX / zoom / 100+8))+",,,top--->"+((zoom_value * centerY / zoom / 100+16))+",,,right--->"+(r)+",,,bottom--->"+(b));


                // The crop is stored only once a preview builder exists; the resend below does
                // nothing without a session.
                if(mPreviewBuilder != null){
                    mPreviewBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
                }

                sendRepeatPreviewRequest();
            }
            else{
                Log.i("zoom","zoom failed");
            }
        }

    }

    /**
     * Truncated to an int, and 0 before any camera has been opened.
     */
    public int getMaxZoom(){
        int zoom = 0;
        if(mCameraCharacteristics != null){
            zoom = mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue();
        }
        return zoom;
    }
}
