/*
 * Mutable settings for a live push session: stream URL, audio and video parameters, camera, file
 * paths, up to four image watermarks, background music and text overlays, and callback listeners.
 * Setters store values directly, and the video size, frame rate and bitrate setters replace
 * out-of-range input with fixed fallbacks. clone gives a shallow copy, so watermark holders,
 * callbacks and the Context stay shared with the original.
 */
package com.cydavex.eilpublisher.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.utils.WatermarkUtil;

public class LivePushConfig implements Cloneable {
	public static final int	DEFINITION_STANDARD	= 0;	// 标清
	public static final int	DEFINITION_HIGH		= 1;	// 高清
	public static final int	DEFINITION_SUPER	= 2;	// 超清
	public static final int	DEFINITION_SUPERHIGH	= 3;	// 超超清

	String  mRtmpUrl;                // 推流地址
	int     mAudioSample        = 16000; // 默认16kHz
	/**
	 * Holds AudioFormat.CHANNEL_IN_MONO (16) by default; nothing in this class changes it.
	 */
	int     mAudioChannels      = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * Has no initializer and stays 0 unless set elsewhere in the package.
	 */
	int     mAudioBitrate;
    int     mFormat             = AudioFormat.ENCODING_PCM_16BIT;
	int		mWidth              = 640;
	int     mHeight             = 360;
	int     mVideoFPS           = 20;
	int     mVideoOrientation   = 0;
	int     mVideoBitrate       = 800;
	int     mWatermarkCount     = 0;
	boolean mHWVideoEncode      = true;
	Context mApplicationContext = null;
    int     mCameraPos          = 0;   // 0:前置（默认） 1：后置（保留摄像头从后置切为前置）
    String  mRecordPath         = "/sdcard/";
    boolean mWeaknetOptition    = true; // 默认开启弱网优化
    boolean mAutoRotation       = false; // 自动旋转默认为 关闭
    int  	mDefinition         = DEFINITION_STANDARD; //默认是标准画质
    /**
     * Only setDefinition changes this flag, and it always sets it to false, so once a preset is
     * chosen it stays chosen.
     */
    boolean mIsCustomDefinition = true; // 默认是自定义清晰度
    int     mPlayerX            = 0;
    int     mPlayerY            = 0;
    int     mPlayerWidth        = 0;
    int     mPlayerHeight       = 0;
    String  mSnapshotPath       = "/sdcard/";

    WatermarkUtil mWatermark0;
    WatermarkUtil mWatermark1;
    WatermarkUtil mWatermark2;
    WatermarkUtil mWatermark3;
	LiveCallbackInterface.LiveEventInterface mEventInterface;
	LiveCallbackInterface.LiveNetStateInterface mNetStateInterface;
	WatermarkUtil mPlayerBgm;            // 播放的背景音乐
	WatermarkUtil mTextMark;             // 文字水印
    LiveCallbackInterface.liveSurfaceTextureCallback mSurfaceTextureCallback;
    LiveCallbackInterface.LiveVolumeInterface mVolumeInterface; // 播放音量控制
	
	/**
	 * Object.clone copies fields shallowly, and because the class implements Cloneable the catch
	 * branch does not run, so the result is non-null.
	 */
	@Override
	public Object clone() {
		LivePushConfig conf = null;
		try {
			conf = (LivePushConfig)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return conf;
	}

	public void setRtmpUrl(String Url) {
        mRtmpUrl = Url;
    }
    
	public void setHWVideoEncode(boolean IsHWVideoEncode) {
		mHWVideoEncode = IsHWVideoEncode;
	}

	public void setDefinition(int definition){
		mDefinition         = definition;
		mIsCustomDefinition = false;
	}
	/**
	 * A side that is out of range is replaced by a value picked from the comparison of the two
	 * sides, and the height check uses the width already replaced. For example, (0, 0) first gives
	 * width 720 because 0 > 0 is false, then height 720 because 720 > 0, which yields 720x720.
	 * (2000, 1080) yields 1280x1080.
	 */
	public void setVideoSize(int width, int height) {
		if(width <= 0 || width > 1920){
			width = (width > height)?1280:720;
		}
		
		if(height <= 0 || height > 1920){
			height = (width > height)?720:1280;
		}
		
		mWidth       = width;
		mHeight      = height;
	}
	
	public void setVideoFPS(int videoFPS) {
		// Only 11 to 29 are kept. For example, 30 and 10 both become 20, and 15 stays 15.
		mVideoFPS    = (videoFPS <= 10 || videoFPS >= 30)?20:videoFPS;
	}
	
	public void setVideoResolution(int videoOrientation) {
		mVideoOrientation = videoOrientation;
	}
	
	public void setVideoBitrate(int videoBitrate) {
		// Zero, negative and above-3000 values all become 3000, so 0 maps to 3000 and not to the
		// default of 800.
		mVideoBitrate  = (videoBitrate <= 0 || videoBitrate > 3000)?3000:videoBitrate;
	}
	
	/**
	 * The counter picks the slot. It increases on every call, so a fifth call stores nothing, yet
	 * the count keeps growing and is never reset here.
	 */
	public void setWatermark(Bitmap watermarkBitmap, int x, int y, int width, int height) {
		switch (mWatermarkCount) {
		case 0:
			mWatermark0 = new WatermarkUtil(watermarkBitmap, x, y, width, height);
			break;
		case 1:
			mWatermark1 = new WatermarkUtil(watermarkBitmap, x, y, width, height);
			break;
		case 2:
			mWatermark2 = new WatermarkUtil(watermarkBitmap, x, y, width, height);
			break;
		case 3:
			mWatermark3 = new WatermarkUtil(watermarkBitmap, x, y, width, height);
			break;
		default:
			break;
		}
		mWatermarkCount++;
	}

    /**
     * 设置文字或画面水印
     * @param watermarkBitmap 带文字的图片
     * @param x               x坐标 屏幕左上角为原点 右为+x 下为+y
     * @param y               y坐标 屏幕左上角为原点 右为+x 下为+y
     * @param width           宽度
     * @param height          高度
     * @param hyaline         是否透明
     */
    public void setWatermark(Bitmap watermarkBitmap, int x, int y, int width, int height, boolean hyaline) {
        // Shares the same counter and four slots with the overload without hyaline, so mixing the
        // two overloads fills slots in call order.
        switch (mWatermarkCount) {
            case 0:
                mWatermark0 = new WatermarkUtil(watermarkBitmap, x, y, width, height, hyaline);
                break;
            case 1:
                mWatermark1 = new WatermarkUtil(watermarkBitmap, x, y, width, height, hyaline);
                break;
            case 2:
                mWatermark2 = new WatermarkUtil(watermarkBitmap, x, y, width, height, hyaline);
                break;
            case 3:
                mWatermark3 = new WatermarkUtil(watermarkBitmap, x, y, width, height, hyaline);
                break;
            default:
                break;
        }
        mWatermarkCount++;
    }

	public void setEventInterface(LiveCallbackInterface.LiveEventInterface EventInterface) {
		mEventInterface = EventInterface;
	}

    public void setAppContext(Context ApplicationContext) {
        mApplicationContext = ApplicationContext;
    }
    
    public void setCameraPos(int pos){
    	mCameraPos          = pos;
    }
    
    public void setRecordPath(String path){
    	mRecordPath         = path;
    }

	public void setWeaknetOptition(boolean state) {mWeaknetOptition = state; }

    /**
     * 设置自动旋转   默认不开启自动旋转
     * @param autoRotation true 开启自动旋转    false 关闭自动旋转
     */
    public void setAutoRotation(boolean autoRotation) { mAutoRotation = autoRotation; }
    
    public void setNetstateInterface(LiveCallbackInterface.LiveNetStateInterface NetstateInterface) {
        mNetStateInterface = NetstateInterface;
    }

	/**
	 * 设置回调视频位置及窗口大小
	 * @param 	 x
	 * @param 	 y
	 * @param 	 width
	 * @param 	 height
	 */

    public void setPlayerPosition(int x, int y, int width, int height) {
        // Stored as given, with no range check, unlike setVideoSize.
        mPlayerX = x;
        mPlayerY = y;
        mPlayerWidth = width;
        mPlayerHeight = height;
    }

	/**
	 * 添加背景音乐
	 * @param watermarkBitmap 水印bitmap
	 * @param x               x坐标 屏幕左上角为原点 右为+x 下为+y
	 * @param y               y坐标 屏幕左上角为原点 右为+x 下为+y
	 * @param width           宽度
	 * @param height          高度
	 */
	public void setPlayerBgm(Bitmap watermarkBitmap, int x, int y, int width, int height) {
		// The background music entry reuses the watermark holder with hyaline set to false.
		mPlayerBgm = new WatermarkUtil(watermarkBitmap, x, y, width, height, false);
	}

	/**
	 * 添加字幕
	 * @param watermarkBitmap 水印bitmap
	 * @param x               x坐标 屏幕左上角为原点 右为+x 下为+y
	 * @param y               y坐标 屏幕左上角为原点 右为+x 下为+y
	 * @param width           宽度
	 * @param height          高度
	 */
	public void setTextMark(Bitmap watermarkBitmap, int x, int y, int width, int height) {
		// Unlike setPlayerBgm, this holder is built with hyaline set to true, and each call
		// replaces the previous text mark.
		mTextMark = new WatermarkUtil(watermarkBitmap, x, y, width, height, true);
	}
	
    public void setSurfaceTextureCallback(LiveCallbackInterface.liveSurfaceTextureCallback SurfaceTextureCallback) {
        mSurfaceTextureCallback = SurfaceTextureCallback;
    }

	public void setSnapshotPath(String snapshotPath){
		mSnapshotPath = snapshotPath;
	}

    public void setVolumeListener(LiveCallbackInterface.LiveVolumeInterface VolumeListener) {
        mVolumeInterface = VolumeListener;
    }

}
