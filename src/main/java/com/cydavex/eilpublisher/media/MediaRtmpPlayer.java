/*
 * Wraps a native RTMP player whose state is mostly static, so the flag, renderer and listener are
 * shared across every instance and the static callbacks. init stores the renderer, the play
 * address and a cloned config whose event listener becomes the error sink. play starts the native
 * session and raises a decode-failure event when the start result is negative. The native side
 * returns data through YUVdataCallback: a buffer tagged "info" carries a status text, and any
 * other buffer is passed to the renderer as frame data.
 */
package com.cydavex.eilpublisher.media;

import android.util.Log;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;

import java.io.RandomAccessFile;

public class MediaRtmpPlayer {
    private final String LOG_TAG = "MediaRtmpPlayer";
    private String mPlayUrl = "rtmp://push.example/live/stream";
    /**
     * Static so that the static stopplay and YUVdataCallback can read and clear it; play and
     * uninit check it before starting or stopping.
     */
    private static boolean mbPlaying = false;
    private int mViewSize = 0;
    private LivePushConfig mConfig;
    private static RandomAccessFile file_test;
    private static MediaVideoDecoderHW mDecoder = null;
    static MediaVideoPrivewRender mPriviewRender = null;
    private static int mFrameCount = 0;
    private static LiveCallbackInterface.LiveEventInterface mStateInterface;
    private static MediaRtmpPlayer mInstance = null;



    /**
     * The lock makes the null check and the creation one step, so concurrent first callers get a
     * single instance.
     */
    public static MediaRtmpPlayer getInstance(){
        synchronized (MediaRtmpPlayer.class) {
            if (mInstance == null) {
                 mInstance = new MediaRtmpPlayer();
             }
        }
        return mInstance;
    }
    /**
     * Stops any running session before dropping the reference; the static renderer and listener
     * are left as they were.
     */
    public static void DestroyInstance(){
        if( mbPlaying == true ) {
            stopplay();
        }
        mInstance = null;
    }

    public void MediaRtmpPlayer(){
    }

    /**
     * A null config leaves the previous listener in place; because the listener field is static,
     * the new one replaces it for every instance.
     */
    public void init(MediaVideoPrivewRender pRender, String rtmpUrl, LivePushConfig config){
        mPriviewRender = pRender;
        mPlayUrl = rtmpUrl;
        if( config != null ) {
            mConfig = (LivePushConfig) config.clone();
            mStateInterface = mConfig.mEventInterface;
        }
    }

    /**
     * Filter mode 1 here and mode 0 in closeView are the only two values this class sends to the
     * renderer.
     */
    public void openView(){
        if(mPriviewRender != null){
            mPriviewRender.changePicFilterMode(1);
        }
    }	

    public void closeView(){
        if(mPriviewRender != null){
            mPriviewRender.changePicFilterMode(0);
        }
    }

    public void uninit(){
        if( mbPlaying == true ) {
            stopplay();
        }
    }

    public boolean getPlayState(){
        return mbPlaying;
    }

    /**
     * A call made while already playing does a full stop first, including the renderer refresh.
     * The second check then always holds, so playback restarts with the stored address.
     */
    public void play(){
        if( mbPlaying == true ) {
            stopplay();
        }

        if(mbPlaying == false){
            // The flag is set before the native start and is not cleared when the start fails.
            // After a failure getPlayState still reports true until stopplay runs.
            mbPlaying = true;
            int ret = nativeStart(mPlayUrl);
            if( ret < 0 && mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PLAY_ERR_NET_DECODE_FAIL);
            }
        }
    }

    /**
     * Unlike play(), this only stops the native session when switching address and does not
     * refresh the renderer. The new address is not stored in mPlayUrl.
     */
    public void play(String rtmpUrl){
        if(mbPlaying == true){
            nativeStop();
            mbPlaying = false;
        }
        if(mbPlaying == false){
            mbPlaying = true;
            int ret = nativeStart(rtmpUrl);
            if( ret < 0 && mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PLAY_ERR_NET_DECODE_FAIL);
            }
        }
    }


    public static void stopplay(){
        mbPlaying = false;
        if(mPriviewRender != null){
            mPriviewRender.freshPlayer();
        }
        nativeStop();
    }	


    /**
     * Toggles between size modes 1 and 0 on each call. With no renderer set, neither the mode nor
     * mViewSize changes.
     */
    public void resize(){
        if(mPriviewRender != null){
            if(mViewSize == 0){
                mPriviewRender.changePicSizeFilterMode(1);
                mViewSize = 1;
            }
            else{
                mPriviewRender.changePicSizeFilterMode(0);
                mViewSize = 0;
            }
        }
    }

    /**
     * The buffer must hold at least four bytes for the tag check, and an "info" buffer at least
     * five. Otherwise arraycopy throws.
     */
    public static void YUVdataCallback(byte[] data, int lenth){
        if( data == null ) {
            return;
        }
        byte[] flag = new byte[4];
        System.arraycopy(data, 0, flag, 0, 4);
        String info = "";
        if( new String(flag).equals("info"))  {
            // Skips the four tag bytes and one separator byte. For example, with lenth 10, bytes 5
            // to 9 become the five-character status text.
            byte[] buf = new byte[lenth - 5];
            System.arraycopy(data, 5, buf, 0, lenth - 5);
            info = new String(buf);
            if( info.startsWith("error") && mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PLAY_ERR_NET_DECODE_FAIL);
            }
            if( info.startsWith("end") && mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PLAY_EVT_VIDEO_END);
            }
            // Every "info" message refreshes the renderer, whatever its text is.
            if( mPriviewRender != null ) {
                mPriviewRender.freshPlayer();
            }
        }
        else {
            // The full buffer with its length goes to the renderer unchanged.
            Log.i("MediaFFmpegDecoder","get a packet len = " + lenth );
            if(mPriviewRender != null){
                mPriviewRender.setVideoData(data, lenth);
            }
        }
    }

    private native static int nativeStart(String rtmp_url);
    private native static int nativeStop();
    private native static int nativeUpdateUrl(String new_url);

}
