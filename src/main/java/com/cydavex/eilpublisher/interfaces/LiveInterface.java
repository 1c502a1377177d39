/*
 * Exposes one facade over video capture and encoding, audio capture, the RTMP publisher, the
 * FFmpeg file writer, the RTMP player and the speech recognizer, each reached through its own
 * getInstance singleton. The heavier lifecycle steps (start, stop, startRecord, stopRecord,
 * closePlay and the play calls) are queued on the single worker thread of ThreadPoolManager, so
 * they run one after another in call order while the caller returns at once. The video and audio
 * encoders are shared by publishing and recording: either start path launches them if idle, and
 * the stop paths stop them only once neither the writer nor the publisher is active.
 */
package com.cydavex.eilpublisher.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cydavex.eilpublisher.liveConstants.LiveConstants;
import com.cydavex.eilpublisher.media.EilSpeechRecognizer;
import com.cydavex.eilpublisher.media.LivePushConfig;
import com.cydavex.eilpublisher.media.MediaAudioCapture;
import com.cydavex.eilpublisher.media.MediaFFmpegWriter;
import com.cydavex.eilpublisher.media.MediaRtmpPlayer;
import com.cydavex.eilpublisher.media.MediaRtmpPublisher;
import com.cydavex.eilpublisher.media.MediaVideoCaptureSurface;
import com.cydavex.eilpublisher.media.MediaVideoPrivewRender;
import com.cydavex.eilpublisher.utils.GlobalUtils;
import com.cydavex.eilpublisher.utils.WatermarkUtil;

public class LiveInterface {
	static {
		// Loads the native libraries in this order when the class is first initialized; if one
		// cannot be loaded, UnsatisfiedLinkError is thrown from that first use of the class.
		System.loadLibrary("rtmp");
		System.loadLibrary("eil_publisher");
		System.loadLibrary("ztcodec2");
	}

	/**
	 * Created lazily by getInstance; DestroyInstance only drops this reference, so a later
	 * getInstance builds a new facade whose ret is back to -1 and whose mConfig is null until init
	 * runs again.
	 */
	static private LiveInterface instance = null;

	private LiveInterface() {
	}

	/**
	 * Last result of connect or setFile, written by the queued tasks and returned by start,
	 * startPic and stopPic; it stays -1 until such a task has stored a value.
	 */
	private int ret = -1;
	private String mRtmpUrl = "rtmp://push.example/live/stream";

	public static LiveInterface getInstance() {
		if (instance == null) {
			instance = new LiveInterface();
		}
		return instance;
	}

	public static void DestroyInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	public static final String TAG = "LiveInterface";

	/**
	 * Holds what config.clone() returned in init; only openPlay reads it, and updateConfig does
	 * not replace it.
	 */
	LivePushConfig mConfig;

	/**
	 * Passes the same config to video capture, audio capture, publisher and writer on the caller's
	 * thread, then keeps the clone for later player setup.
	 */
	public void init(GLSurfaceView glsurface, LivePushConfig config) {
		Log.i(TAG, "LiveInterface init()");
		MediaVideoCaptureSurface.getInstance().init(glsurface, config);
		MediaAudioCapture.getInstance().init(config);
		MediaRtmpPublisher.getInstance().init(config);
		MediaFFmpegWriter.getInstance().init(config);

		this.mConfig = (LivePushConfig) config.clone();
	}

	/**
	 * Queues the publish sequence and returns at once, so the returned ret comes from whichever
	 * connect or setFile finished earlier, not from this call; on the first call it is -1. This
	 * overload connects with the publisher's own configured address.
	 */
	public int start() {
		Log.i(TAG, "LiveInterface start()");
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "LiveInterface start()"
						+ MediaRtmpPublisher.getInstance().getPublishState());
				// Already publishing, so a second call while live does nothing.
				if (MediaRtmpPublisher.getInstance().getPublishState()) {
					return;
				}

				Log.i(TAG, "LiveInterface start() video mbEncoding "
						+ MediaVideoCaptureSurface.getInstance().isEncoding());
				// The encoders may already be running for a recording; starting them only when
				// idle leaves that recording running.
				if (!MediaVideoCaptureSurface.getInstance().isEncoding()) {
					Log.i(TAG, "LiveInterface startEncode()");
					MediaVideoCaptureSurface.getInstance().start();
				}
				Log.i(TAG, "LiveInterface start() audio mbEncoding "
						+ MediaAudioCapture.getInstance().isEncoding());
				if (MediaAudioCapture.getInstance().isEncoding() == false) {
					MediaAudioCapture.getInstance().start();
				}
				try {
					// Gives the just-started encoders 500 ms before connecting.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ret = MediaRtmpPublisher.getInstance().connect();
				// Only a positive connect result counts as success here, whereas startRecord also
				// accepts a setFile result of zero.
				if (ret > 0) {
					Log.i(TAG, "LiveInterface start() video mbEncoding1 "
							+ MediaVideoCaptureSurface.getInstance()
									.isEncoding());
					// Polls the video encoder up to 15 times at 100 ms, about 1.5 s in all; if it
					// never reports ready, the loop ends without starting video publishing, while
					// audio may still be published below.
					for (int i = 0; i < 15; i++) {
						if (MediaVideoCaptureSurface.getInstance().getEncoderState()) {
							Log.i(TAG, "LiveInterface start() video mbEncoding1 ");
							MediaVideoCaptureSurface.getInstance()
									.startPublish();
							break;
						} else {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					Log.i(TAG, "LiveInterface start() audio mbEncoding1 "
							+ MediaAudioCapture.getInstance().isEncoding());
					// Audio publishing depends only on the audio encoder running, with no
					// readiness wait.
					if (MediaAudioCapture.getInstance().isEncoding()) {
						Log.i(TAG, "LiveInterface start() audio mbEncoding1 ");
						MediaAudioCapture.getInstance().startPublish();
					}

				}
			}
		});
		return ret;
	}

	/**
	 * Same sequence as start() but connects to rtmpUrl and logs when the task finishes; the
	 * returned ret has the same timing as in start().
	 */
	public int start(final String rtmpUrl) {
		mRtmpUrl = rtmpUrl;
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "LiveInterface start()"
						+ MediaRtmpPublisher.getInstance().getPublishState());
				if (MediaRtmpPublisher.getInstance().getPublishState()) {
					return;
				}
				Log.i(TAG, "LiveInterface start() video mbEncoding "
						+ MediaVideoCaptureSurface.getInstance().isEncoding());
				if (MediaVideoCaptureSurface.getInstance().isEncoding() == false) {
					Log.i(TAG, "LiveInterface startEncode()");
					MediaVideoCaptureSurface.getInstance().start();
				}
				Log.i(TAG, "LiveInterface start() audio mbEncoding "
						+ MediaAudioCapture.getInstance().isEncoding());
				if (MediaAudioCapture.getInstance().isEncoding() == false) {
					MediaAudioCapture.getInstance().start();
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ret = MediaRtmpPublisher.getInstance().connect(rtmpUrl);
				if (ret > 0) {
					Log.i(TAG, "LiveInterface start() video mbEncoding1 "
							+ MediaVideoCaptureSurface.getInstance()
									.isEncoding());

					for (int i = 0; i < 15; i++) {
						if (MediaVideoCaptureSurface.getInstance().getEncoderState()) {
							Log.i(TAG, "LiveInterface start() video mbEncoding1 ");
							MediaVideoCaptureSurface.getInstance()
									.startPublish();
							break;
						} else {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					Log.i(TAG, "LiveInterface start() audio mbEncoding1 "
							+ MediaAudioCapture.getInstance().isEncoding());
					if (MediaAudioCapture.getInstance().isEncoding()) {
						Log.i(TAG, "LiveInterface start() audio mbEncoding1 ");
						MediaAudioCapture.getInstance().startPublish();
					}

				}
				Log.i(TAG, "LiveInterface start() ok ");
			}
		});
		return ret;
	}

	/**
	 * Blocks the calling thread for a full second before pausing video and then audio, so a call
	 * from the UI thread stalls it for that time.
	 */
	public void pause() {
		Log.i(TAG, "LiveInterface pause()");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MediaVideoCaptureSurface.getInstance().pause();
		MediaAudioCapture.getInstance().pause();
	}

	public void resume() {
		Log.i(TAG, "LiveInterface resume()");
		MediaVideoCaptureSurface.getInstance().resume();
		MediaAudioCapture.getInstance().resume();
	}

	/**
	 * Runs on the worker after any queued start, so a start followed by stop tears down what that
	 * start set up.
	 */
	public void stop() {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "LiveInterface stop()"
						+ MediaRtmpPublisher.getInstance().getPublishState());
				// Detaches both tracks from the publisher before disconnecting it.
				if (MediaRtmpPublisher.getInstance().getPublishState()) {
					MediaVideoCaptureSurface.getInstance().stopPublish();
					MediaAudioCapture.getInstance().stopPublish();
					MediaRtmpPublisher.getInstance().disconnect();
					Log.i(TAG, "LiveInterface stop() ok");
				}
				// The encoders are shared with recording, so they are stopped only when the writer
				// is idle too; while a recording runs, stop leaves capture live.
				if (MediaFFmpegWriter.getInstance().getWrittingState() == false
						&& MediaRtmpPublisher.getInstance()
								.getPublishState() == false) {
					Log.i(TAG, "LiveInterface stopEncode()");
					Log.i(TAG, "LiveInterface stop() audio mbEncoding "
							+ MediaAudioCapture.getInstance().isEncoding());
					if (MediaAudioCapture.getInstance().isEncoding()) {
						MediaAudioCapture.getInstance().stop();
					}
					Log.i(TAG, "LiveInterface stop() video mbEncoding "
							+ MediaVideoCaptureSurface.getInstance().isEncoding());
					if (MediaVideoCaptureSurface.getInstance().isEncoding()) {
						MediaVideoCaptureSurface.getInstance().stop();
					}
				}
			}
		});
	}

	/**
	 * Mirrors start but targets the FFmpeg writer: it returns early if already writing, starts
	 * idle encoders, waits 500 ms, opens the output file, then switches video (after the same 1.5
	 * s readiness poll) and audio into recording.
	 */
	public void startRecord() {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (MediaFFmpegWriter.getInstance().getWrittingState()) {
					return;
				}

				if (MediaVideoCaptureSurface.getInstance().isEncoding() == false) {
					Log.i(TAG, "LiveInterface startEncode()");
					MediaVideoCaptureSurface.getInstance().start();
				}
				if (MediaAudioCapture.getInstance().isEncoding() == false) {
					MediaAudioCapture.getInstance().start();
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Log.i(TAG, "LiveInterface startRecord()");
				ret = MediaFFmpegWriter.getInstance().setFile();
				// A setFile result of zero or more counts as success.
				if (ret >= 0) {
					Log.i(TAG, "LiveInterface start() video mbEncoding1 "
							+ MediaVideoCaptureSurface.getInstance().isEncoding());
					for (int i = 0; i < 15; i++) {
						if (MediaVideoCaptureSurface.getInstance().getEncoderState()) {
							Log.i(TAG, "LiveInterface start() video mbEncoding1 ");
							MediaVideoCaptureSurface.getInstance().startRecord();
							break;
						} else {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					Log.i(TAG, "LiveInterface start() audio mbEncoding1 "
							+ MediaAudioCapture.getInstance().isEncoding());
					if (MediaAudioCapture.getInstance().isEncoding()) {
						Log.i(TAG, "LiveInterface start() audio mbEncoding1 ");
						MediaAudioCapture.getInstance().startRecord();
					}

				}
			}
		});

	}

	/**
	 * Stops the writer before detaching video and audio from it, then stops the shared encoders
	 * when publishing is also off; the second check reads the writing state again after stop.
	 */
	public void stopRecord() {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				if (MediaFFmpegWriter.getInstance().getWrittingState()) {
					Log.i(TAG, "LiveInterface stopRecord()");
					MediaFFmpegWriter.getInstance().stop();
					MediaVideoCaptureSurface.getInstance().stopRecord();
					MediaAudioCapture.getInstance().stopRecord();
				}
				if (MediaFFmpegWriter.getInstance().getWrittingState() == false
						&& MediaRtmpPublisher.getInstance().getPublishState() == false) {
					Log.i(TAG, "LiveInterface stopEncode()");
					if (MediaVideoCaptureSurface.getInstance().isEncoding()) {
						MediaVideoCaptureSurface.getInstance().stop();
					}
					if (MediaAudioCapture.getInstance().isEncoding()) {
						MediaAudioCapture.getInstance().stop();
					}
				}
			}
		});
	}

	/**
	 * Releases video and audio capture and drops the writer and publisher singletons; the player
	 * and recognizer are left as they are, and this facade instance remains.
	 */
	public void uninit() {
		Log.i(TAG, "LiveInterface uninit()");
		MediaVideoCaptureSurface.getInstance().uninit();
		MediaAudioCapture.getInstance().uninit();
		MediaFFmpegWriter.DestroyInstance();
		MediaRtmpPublisher.DestroyInstance();
	}

	public void switchCamera() {
		Log.i(TAG, "LiveInterface switchCamera()");
		MediaVideoCaptureSurface.getInstance().switchCamera();
	}

	public void setFlashLightState(final boolean state) {
		Log.i(TAG, "LiveInterface setFlashLightState()");
		MediaVideoCaptureSurface.getInstance().setFlashLightState(state);
	}

	public void setManualFocus(Point point) {
		Log.i(TAG, "LiveInterface setManualFocus()");
		MediaVideoCaptureSurface.getInstance().manualFocus(point);
	}

	public int getUploadRate() {
		return MediaRtmpPublisher.getInstance().getUploadRate();
	}

	// / 显示水印
	public void setWaterMarkState(boolean state, int cam) {
		// Passes null as the watermark, unlike showWaterMark, which builds one from the bitmap and
		// its bounds.
		MediaVideoCaptureSurface.getInstance().setWaterMarkState(null, state,
				cam);
	}

	public void showWaterMark(Bitmap bitmap, int x, int y, int w, int h,
			boolean hyaline, int cam) {
		WatermarkUtil waterUtil = new WatermarkUtil(bitmap, x, y, w, h,
				hyaline);
		MediaVideoCaptureSurface.getInstance()
				.setWaterMarkState(waterUtil, true, cam);
	}

	/**
	 * 隐藏水印
	 */
	public void hideWaterMark(int cam) {
		MediaVideoCaptureSurface.getInstance().setWaterMarkState(null, false,
				cam);
	}

	public void setFilterLevel(int filterLevel) {
		MediaVideoCaptureSurface.getInstance().setFilterLevel(filterLevel);
	}

	public void setZoomLevel(int zoomLevel) {
		MediaVideoCaptureSurface.getInstance().setZoomLevel(zoomLevel);
	}

	public void setMirrorState(boolean isMirror) {
		MediaVideoCaptureSurface.getInstance().setMirrorState(isMirror);
	}

	public void setMuteModeState(boolean isMute) {
		MediaAudioCapture.getInstance().setMuteState(isMute);
	}

	/**
	 * Player setup needs the preview renderer, so nothing is opened when capture has none; it also
	 * passes mConfig, which is null if init never ran on this instance.
	 */
	public void openPlay(String pathname) {
		Log.i(TAG, "LiveInterface openPlay()");
		MediaVideoPrivewRender pRender = MediaVideoCaptureSurface
				.getInstance().getPriviewRender();
		if (pRender != null) {
			MediaRtmpPlayer.getInstance().init(pRender, pathname, mConfig);
			MediaRtmpPlayer.getInstance().openView();
		}
	}

	/**
	 * Closes the view on the caller's thread right away, while the player's uninit waits its turn
	 * on the worker behind any queued play or stop tasks.
	 */
	public void closePlay() {
		MediaRtmpPlayer.getInstance().closeView();
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "LiveInterface closePlay()");
				MediaRtmpPlayer.getInstance().uninit();
			}
		});

	}

	/**
	 * Always returns 0 before playback begins, so the outcome of play is not reported to the
	 * caller.
	 */
	public int startPlay(final String pathname) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "LiveInterface startPlay()");
				MediaRtmpPlayer.getInstance().play(pathname);
			}
		});
		return 0;
	}

	public int startPlay() {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "LiveInterface startPlay()");
				MediaRtmpPlayer.getInstance().play();
			}
		});
		return 0;
	}

	/**
	 * The end log is written as soon as the task is queued, not when stopplay finishes.
	 */
	public int stopPlay() {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "LiveInterface stopPlay()");
				MediaRtmpPlayer.getInstance().stopplay();
			}
		});
		Log.i(TAG, "LiveInterface stopPlay() end");
		return 0;
	}

	public void resize() {
		MediaRtmpPlayer.getInstance().resize();
	}

	public void setPlayPosition(int x, int y, int w, int h) {
		MediaVideoCaptureSurface.getInstance().setPlayPos(x, y, w, h);
	}

	/**
	 * Orientation changes only while video is not encoding: returns 0 after applying it, and -1
	 * with no change otherwise.
	 */
	public int setLandscape() {
		if (!MediaVideoCaptureSurface.getInstance().isEncoding()) {
			MediaVideoCaptureSurface.getInstance().setLandscape();
			return 0;
		}
		return -1;
	}

	/**
	 * Same rule as setLandscape.
	 */
	public int setPortrait() {
		if (!MediaVideoCaptureSurface.getInstance().isEncoding()) {
			MediaVideoCaptureSurface.getInstance().setPortrait();
			return 0;
		}
		return -1;
	}

	/**
	 * Gated on video encoding like the orientation setters; it updates capture and publisher but
	 * not audio capture, the writer or mConfig, so openPlay keeps using the config from init.
	 */
	public int updateConfig(LivePushConfig config) {
		if (!MediaVideoCaptureSurface.getInstance().isEncoding()) {
			MediaVideoCaptureSurface.getInstance().updateConfig(config);
			MediaRtmpPublisher.getInstance().updateConfig(config);
			return 0;
		}
		return -1;
	}

	/**
	 * Returns ret, the last connect or setFile result, not a result of showing the picture;
	 * stopPic does the same.
	 */
	public int startPic(Bitmap bitmap) {
		MediaVideoCaptureSurface.getInstance().startPic(bitmap);
		return ret;
	}

	public int stopPic() {
		MediaVideoCaptureSurface.getInstance().stopPic();
		return ret;
	}

	public String getVersion() {
		return LiveConstants.CURRENT_VERSION;
	}

	public void setFilterMode(int mode) {
		MediaVideoCaptureSurface.getInstance().setFilterMode(mode);
	}

	public void setTitleMode(boolean mode) {
		MediaVideoCaptureSurface.getInstance().setTitleMode(mode);
	}

	// / 显示标题
	public void showTitle(Bitmap bitmap, int x, int y, int w, int h) {
		// This WatermarkUtil constructor takes no transparency flag, unlike the ones in
		// showWaterMark and showPlayerBg.
		WatermarkUtil waterUtil = new WatermarkUtil(bitmap, x, y, w, h);
		MediaVideoCaptureSurface.getInstance().showTitle(waterUtil);
	}

	public void showTitle(String title, int x, int y, int w, int h,
			int color, float size) {
		MediaVideoCaptureSurface.getInstance().showTitle(title, x, y, w, h,
				color, size);
	}

	// 隐藏标题
	public void hideTitle() {
		MediaVideoCaptureSurface.getInstance().hideTitle();
	}

	// 显示播放背景
	public void showPlayerBg(Bitmap bitmap, int x, int y, int w, int h) {
		WatermarkUtil waterUtil = new WatermarkUtil(bitmap, x, y, w, h, false);
		MediaVideoCaptureSurface.getInstance().showPlayerBgm(waterUtil);
	}

	// 隐藏播放背景
	public void hidePlayerBg() {
		MediaVideoCaptureSurface.getInstance().hidePlayerBgm();
	}

	public String takePhoto() {
		return MediaVideoCaptureSurface.getInstance().takePhoto();
	}

	/**
	 * Returns 1 only when GlobalUtils.getMaxCpuFreq() is above 2000000; exactly 2000000 or less
	 * gives 0.
	 */
	public int getOptimalEncodeType() {
		if (GlobalUtils.getMaxCpuFreq() > 2000000) {
			return 1;
		} else {
			return 0;
		}

	}

	public int getMaxZoomParam() {
		return MediaVideoCaptureSurface.getInstance().getMaxZoom();
	}
	
	/**
	 * Returns cam_type unchanged rather than any status from capture; hideScreen does the same.
	 */
	public int showScreen(int cam_type,int x,int y,int width,int height){
		MediaVideoCaptureSurface.getInstance().showScreen(cam_type,x,y,width,height);
		return cam_type;
	}
	public int hideScreen(int cam_type){
		MediaVideoCaptureSurface.getInstance().hideScreen(cam_type);
		return cam_type;
	}
	/**
	 * Opens the recognizer with the preview renderer and only then enables recognition in audio
	 * capture; without a renderer neither step happens.
	 */
	public void openRecognize(Context context,String appId,String appSecret,LiveCallbackInterface.SpeechRecogniseCallback callback) {
		MediaVideoPrivewRender pRender = MediaVideoCaptureSurface.getInstance().getPriviewRender();
		if (pRender != null) {
			EilSpeechRecognizer.getInstance().open(context,appId,appSecret,pRender,callback);
			MediaAudioCapture.getInstance().setRecognizeState(true);
		}
	}
	
	/**
	 * Turns recognition off in audio capture before closing the recognizer, the reverse of the
	 * order in openRecognize.
	 */
	public void closeRecognize() {
		MediaAudioCapture.getInstance().setRecognizeState(false);
		EilSpeechRecognizer.getInstance().close();
	}

	public void setSubtitleProperties(int x, int y, int width, int height,
			int color, float size) {
		MediaVideoCaptureSurface.getInstance().setSubtitleProperties(x,y,width,height,color,size);
	}

	public void setAudioEffect(int effectIndex) {
		MediaAudioCapture.getInstance().setAudioEffect(effectIndex);		
	}

	public void startBackgroundMusic(String musicPath) {
		MediaAudioCapture.getInstance().startBackgroundMusic(musicPath);		
	}
	
	public void stopBackgroundMusic() {
		MediaAudioCapture.getInstance().stopBackgroundMusic();		
	}

	public void openDenoise() {
		MediaAudioCapture.getInstance().openDenoise();
	}

	public void closeDenoise() {
		MediaAudioCapture.getInstance().closeDenoise();		
	}




}
