/*
 * Fronts a native RTMP publisher through a singleton. init clones the config and fills in size,
 * frame rate and bitrate from a preset, and connect opens the native session with those values.
 * Publishing only starts once both the audio and the video codec config have been added: whichever
 * arrives second calls nativeStart. Raw frames are forwarded even before that. If more than 250 of
 * them arrive while not started, capture is stopped and a push failure is reported. Static
 * callbacks turn native message ids into listener events or capture requests. The start flags and
 * listeners are static and shared by every instance.
 */
package com.cydavex.eilpublisher.media;

import android.util.Log;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;

public class MediaRtmpPublisher {
    private final static String TAG = "MediaRtmpPublisher";
    /**
     * Set by the add*ConfigData methods when native accepts the config, and cleared by connect and
     * by a successful disconnect.
     */
    private static boolean mbAudioAdded = false;
    private static boolean mbVideoAdded = false;
    private static boolean mPublisherStarted = false;
    /**
     * Counts audio and video raw packets together while publishing has not started. It is reset
     * only by connect.
     */
    private int mWaitPacketCount = 0;
    /**
     * Cleared only by setNoAudio. Once cleared, each later config call reports a push failure.
     */
    private boolean mbHasAudio = true;
    private boolean mbHasVideo = true;
    private LivePushConfig mConfig;
    private static LiveCallbackInterface.LiveEventInterface mStateInterface;
    private static LiveCallbackInterface.LiveNetStateInterface mNetStateInterface;

    private static MediaRtmpPublisher mInstance = null;

    private MediaRtmpPublisher() {
    }

    /**
     * The check is repeated inside the lock so that two racing first callers still create one
     * instance.
     */
    public static MediaRtmpPublisher getInstance() {
        if (mInstance == null) {
            synchronized (MediaRtmpPublisher.class) {
                if (mInstance == null) {
                    mInstance = new MediaRtmpPublisher();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only clears the reference. The native session, static flags and listeners keep their state.
     */
    public static void DestroyInstance() {
        mInstance = null;
    }

    /**
     * A null config returns early and keeps any earlier config and listeners. The preset is
     * applied to the clone, so the caller's object keeps its own size and rate.
     */
    public void init(LivePushConfig config) {
        if (config != null) {
            mConfig = (LivePushConfig) config.clone();
        } else {
            return;
        }

        mStateInterface = mConfig.mEventInterface;
        mNetStateInterface = mConfig.mNetStateInterface;
        this.analyzeDefinition();
    }

    /**
     * Returns -1 without any native call when there is no config or address. Otherwise it returns
     * one of two status constants, which are also sent to the listener.
     */
    public int connect() {
        int res = -1;
        if (mConfig == null || mConfig.mRtmpUrl == null) {
            return res;
        }
        mWaitPacketCount = 0;
        // A new connection waits for both configs again, whatever an earlier failed start left.
        mbAudioAdded = false;
        mbVideoAdded = false;
        // A wrong prefix is only reported. The native init still runs with that address.
        if (!mConfig.mRtmpUrl.startsWith("rtmp://")) {
            if (mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_URL_INVALID);
            }
        }
        res = nativeInit(mConfig.mRtmpUrl, mConfig.mVideoFPS, mConfig.mWidth, mConfig.mHeight, mConfig.mVideoBitrate, mConfig.mAudioSample, mConfig.mAudioChannels);
        // On native init failure -1308 is returned, and reported when a listener is set.
        if (res != 0) {
            Log.e(TAG, "[init] failed to init rtmp publisher");
            if (mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_NET_CONNECT_FAIL);
            }
            return LiveConstants.PUSH_ERR_NET_CONNECT_FAIL;
        }
        if (mStateInterface != null) {
            mStateInterface.onStateChanged(LiveConstants.PUSH_EVT_CONNECT_SUCC);
        }
        return LiveConstants.PUSH_EVT_CONNECT_SUCC;
    }

    /**
     * Same as connect(), except that a non-null argument replaces the stored address and a
     * successful init also applies the weak-network setting. It returns -1 only when both the
     * argument and the stored address are null.
     */
    public int connect(String rtmpUrl) {
        int res = -1;
        if (mConfig == null || (mConfig.mRtmpUrl == null && rtmpUrl == null)) {
            return res;
        }
        mWaitPacketCount = 0;
        // A new connection waits for both configs again, whatever an earlier failed start left.
        mbAudioAdded = false;
        mbVideoAdded = false;
        // keep the configured address when no new one is given
        if (rtmpUrl != null) {
            mConfig.mRtmpUrl = rtmpUrl;
        }
        if (!mConfig.mRtmpUrl.startsWith("rtmp://")) {
            if (mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_URL_INVALID);
            }
        }
        res = nativeInit(mConfig.mRtmpUrl, mConfig.mVideoFPS, mConfig.mWidth, mConfig.mHeight, mConfig.mVideoBitrate, mConfig.mAudioSample, mConfig.mAudioChannels);
        if (res != 0) {
            Log.e(TAG, "[init] failed to init rtmp publisher");
            if (mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_NET_CONNECT_FAIL);
            }
            return LiveConstants.PUSH_ERR_NET_CONNECT_FAIL;
        }
        // Only this overload sends the weak-network option to the native rate adjuster.
        setWeaknetOptState(mConfig.mWeaknetOptition);
        if (mStateInterface != null) {
            mStateInterface.onStateChanged(LiveConstants.PUSH_EVT_CONNECT_SUCC);
        }
        return LiveConstants.PUSH_EVT_CONNECT_SUCC;
    }

    /**
     * These three getters return whatever native reports, with no state check.
     */
    public int getUploadRate() {
        return nativeGetUploadRate();
    }


    public int getVQueueUsedCount() {
        return nativeGetVQueueUsedCount();
    }

    public int getAQueueUsedCount() {
        return nativeGetAQueueUsedCount();
    }

    public void setNoAudio() {
        mbHasAudio = false;
    }

    /**
     * Turns the boolean into the native state value: 1 when on, 0 when off.
     */
    private void setWeaknetOptState(boolean swich) {
        if (swich) {
            nativeSetRateAdjustState(1);
        } else {
            nativeSetRateAdjustState(0);
        }

    }

    /**
     * Skipped for custom definitions, which keep the caller's size and rates. Orientation 0 gives
     * the wider-than-tall size, and any other value swaps width and height. For example,
     * DEFINITION_HIGH with orientation 1 yields 480x848 at 25 fps with bitrate 1200. An unknown
     * definition leaves the values untouched.
     */
    private void analyzeDefinition() {
        if (mConfig == null || mConfig.mIsCustomDefinition) {
            return;
        }

        switch (mConfig.mDefinition) {
            case LivePushConfig.DEFINITION_STANDARD:
                if (mConfig.mVideoOrientation == 0) {
                    mConfig.mWidth = 640;
                    mConfig.mHeight = 360;
                } else {
                    mConfig.mWidth = 360;
                    mConfig.mHeight = 640;
                }
                mConfig.mVideoFPS = 25;
                mConfig.mVideoBitrate = 800;
                break;
            case LivePushConfig.DEFINITION_HIGH:
                if (mConfig.mVideoOrientation == 0) {
                    mConfig.mWidth = 848;
                    mConfig.mHeight = 480;
                } else {
                    mConfig.mWidth = 480;
                    mConfig.mHeight = 848;
                }
                mConfig.mVideoFPS = 25;
                mConfig.mVideoBitrate = 1200;
                break;
            case LivePushConfig.DEFINITION_SUPER:
                if (mConfig.mVideoOrientation == 0) {
                    mConfig.mWidth = 1280;
                    mConfig.mHeight = 720;
                } else {
                    mConfig.mWidth = 720;
                    mConfig.mHeight = 1280;
                }
                mConfig.mVideoFPS = 25;
                mConfig.mVideoBitrate = 1500;
                break;
            case LivePushConfig.DEFINITION_SUPERHIGH:
                if (mConfig.mVideoOrientation == 0) {
                    mConfig.mWidth = 1920;
                    mConfig.mHeight = 1080;
                } else {
                    mConfig.mWidth = 1080;
                    mConfig.mHeight = 1920;
                }
                // The largest preset is the only one that drops to 20 fps.
                mConfig.mVideoFPS = 20;
                mConfig.mVideoBitrate = 2000;
                break;
            default:
                break;

        }
    }

    /**
     * Ids 1, 101, 103 and 106 act on video capture, but only after publishing has started. The
     * other listed ids are forwarded to the listener with the same value, and unknown ids are only
     * logged. Java needs every case to be a distinct constant, so none of the LiveConstants values
     * can equal 1, 101, 103 or 106.
     */
    public static void messageCallback(int messageId) {
        Log.e("messageCallback", "[messageCallback] messageCallback messageId = " + messageId);
        switch (messageId) {
            case 1:
                Log.e("messageCallback", "[messageCallback] messageCallback requestSyncFrame ");
                if (mPublisherStarted == true) {
                    MediaVideoCaptureSurface.getInstance().requestSyncFrame();
                }
                break;
            case LiveConstants.PUSH_ERR_NET_RECONNECT_SUCC: //success to reconnect
                Log.e("messageCallback", "[messageCallback] messageCallback rtmp reconnect success ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_NET_RECONNECT_SUCC);
                }
                break;

            case LiveConstants.PUSH_ERR_NET_DISCONNECT: //disconnect occured
                Log.e("messageCallback", "[messageCallback] messageCallback rtmp disconnect ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_NET_DISCONNECT);
                }
                break;


            // Ids 101, 103 and 106 map to capture bitrate states 1, 3 and 6.
            case 101: // set bitrate adjust state 1
                Log.e("messageCallback", "[messageCallback] messageCallback requestChangeBr 1 ");
                if (mPublisherStarted == true) {
                    MediaVideoCaptureSurface.getInstance().requestChangeBr(1);
                }
                break;
            case 103: // set bitrate adjust state 3
                Log.e("messageCallback", "[messageCallback] messageCallback requestChangeBr 3 ");
                if (mPublisherStarted == true) {
                    MediaVideoCaptureSurface.getInstance().requestChangeBr(3);
                }
                break;
            case 106: // set bitrate adjust state 6
                Log.e("messageCallback", "[messageCallback] messageCallback requestChangeBr 6 ");
                if (mPublisherStarted == true) {
                    MediaVideoCaptureSurface.getInstance().requestChangeBr(6);
                }
                break;
            case LiveConstants.RTMP_SOCKET_ERROR_NETUNREACH: //rtmp url be used
                Log.e("messageCallback", "[messageCallback] messageCallback rtmp url is used ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.RTMP_SOCKET_ERROR_NETUNREACH);
                }
                break;
            case LiveConstants.RTMP_SOCKET_ERROR_TIMEDOUT: //connecct timeout
                Log.e("messageCallback", "[messageCallback] messageCallback rtmp connect timeout ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.RTMP_SOCKET_ERROR_TIMEDOUT);
                }
                break;
            case LiveConstants.RTMP_SOCKET_ERROR_CONNABORTED: //network disconnect occured
                Log.e("messageCallback", "[messageCallback] messageCallback net disconnect ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.RTMP_SOCKET_ERROR_CONNABORTED);
                }
                break;
            case LiveConstants.PUSH_ERR_NET_RECONNECT_FAIL: //failed to reconnect
                Log.e("messageCallback", "[messageCallback] messageCallback rtmp reconnect failed ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_NET_RECONNECT_FAIL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops the text when it or the listener is null.
     */
    public static void netStateCallback(String strInfo) {
        if (strInfo != null // 网络状态更新
                && mNetStateInterface != null) {
            mNetStateInterface.onNetStateBack(strInfo);
        }
    }

    /**
     * Stops audio capture, then video capture, then the native session, and always reports a push
     * failure. When it runs after a failed start, mPublisherStarted is still false, so disconnect
     * skips nativeStop and returns 0.
     */
    private static void StopPublish() {
        Log.i(TAG, "[StopPublish]  Stop Publish rtmp ");

        MediaAudioCapture.getInstance().stopPublish();
        MediaVideoCaptureSurface.getInstance().stopPublish();
        disconnect();
        if (mStateInterface != null) {
            mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_PUSH_FAIL);
        }
    }

    /**
     * Returns 0 when nothing was started or the stop succeeded. It returns -1 when nativeStop
     * fails, and then the flags stay set so a later call tries the stop again.
     */
    public static int disconnect() {
        int res = 0;

        if (mPublisherStarted == true) {
            Log.e(TAG, "[Release]  release rtmp publisher");

            if (nativeStop() != 0) {
                Log.e(TAG, "[Release] failed to stop rtmp publisher");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_NET_DISCONNECT_FAIL);
                }
                res = -1;
            } else {
                mbAudioAdded = false;
                mbVideoAdded = false;
                mPublisherStarted = false;
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_EVT_PUSH_END);
                }
            }

        }
        return res;
    }

    public boolean getPublishState() {
        return mPublisherStarted;
    }

    /**
     * Replaces the config without applying the preset or reloading the listeners. A null argument
     * throws NullPointerException at clone.
     */
    public void updateConfig(LivePushConfig config) {
        mConfig = (LivePushConfig) config.clone();
    }

    /**
     * Having no audio is reported as a push failure, but the video config is still handed to
     * native.
     */
    public void addVideoConfigData(byte[] config, int configLen, long timestampMs, int tag) {
        int res;
        if (mbHasAudio == false) {
            if (mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_PUSH_FAIL);
            }

        }
        // A nonzero result leaves mbVideoAdded unchanged, so a later successful call can still
        // complete the pair.
        res = nativeAddVideoConfigData(config, configLen, timestampMs, tag);
        if (res != 0) {
            Log.e(TAG, "[addVideoConfigData] failed to add video config data");
        } else {
            mbVideoAdded = true;
        }

        // Publishing starts on the call that completes the pair. For example, audio config
        // arriving first sets mbAudioAdded, and the later video config then finds both flags true
        // and calls nativeStart.
        if (mbAudioAdded && mbVideoAdded) {
            if (nativeStart() == 0) {
                mPublisherStarted = true;
                Log.e(TAG, "[addVideoConfigData] messageCallback connect success  ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_EVT_PUSH_BEGIN);
                }
            } else {
                StopPublish();
            }
        }
    }

    /**
     * Mirrors addVideoConfigData with the audio flag; whichever of the two arrives second starts
     * publishing.
     */
    public void addAudioConfigData(byte[] config, int configLen, long timestampMs, int tag) {
        int res;
        if (mbHasAudio == false) {
            if (mStateInterface != null) {
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_PUSH_FAIL);
            }
        }
        res = nativeAddAudioConfigData(config, configLen, timestampMs, tag);
        if (res != 0) {
            Log.e(TAG, "[addAudioConfigData] failed to add audio config data");
        } else {
            mbAudioAdded = true;
        }

        if (mbAudioAdded && mbVideoAdded) {
            if (nativeStart() == 0) {
                mPublisherStarted = true;
                Log.e(TAG, "[addAudioConfigData] messageCallback connect success  ");
                if (mStateInterface != null) {
                    mStateInterface.onStateChanged(LiveConstants.PUSH_EVT_PUSH_BEGIN);
                }
            } else {
                StopPublish();
            }
        }
    }

    /**
     * When the shared counter passes 250 before start, this packet is dropped and publishing is
     * stopped. The log blames the video encoder when audio config was added, and the audio encoder
     * otherwise.
     */
    public void addVideoRawData(byte[] data, int dataLen, long timestampMs, int tag,
                                long videoTimestamp, int frameTag) {
        if (mPublisherStarted == false) {
            mWaitPacketCount++;
            if (mWaitPacketCount > 250) {
                if (mbAudioAdded == true) {
                    Log.e(TAG, "[addVideoRawData] video encoder start failed");
                    StopPublish();
                } else {
                    Log.e(TAG, "[addVideoRawData] audio encoder start failed");
                    StopPublish();
                }
                return;
            }
        }
        // Packets up to the limit reach native even before publishing has started.
        nativeAddVideoRawData(data, dataLen, timestampMs, tag, videoTimestamp, frameTag);
        Log.i(TAG, "[addVideoRawData]:   timestampMs = " + timestampMs + " absTimeStampMs = " + videoTimestamp + " length = " + dataLen);
    }

    /**
     * Shares the counter and the limit with addVideoRawData. For example, 200 video packets plus
     * 51 audio packets make 251, which triggers StopPublish.
     */
    public void addAudioRawData(byte[] data, int dataLen, long timestampMs, int tag,
                                long audioTimestamp, int frameTag) {
        if (mPublisherStarted == false) {
            mWaitPacketCount++;
            if (mWaitPacketCount > 250) {
                if (mbAudioAdded == true) {
                    Log.e(TAG, "[addAudioRawData] video encoder start failed");
                    StopPublish();
                } else {
                    Log.e(TAG, "[addAudioRawData] audio encoder start failed");
                    StopPublish();
                }
                return;
            }
        }
        nativeAddAudioRawData(data, dataLen, timestampMs, tag, audioTimestamp, frameTag);
        Log.i(TAG, "[addAudioRawData]:   timestampMs = " + timestampMs + " absTimeStampMs = " + audioTimestamp + " length = " + dataLen);
    }


    /**
     * The arguments follow the order used by both connect overloads: address, fps, width, height,
     * bitrate, sample rate, channels.
     */
    private native static int nativeInit(String rtmpUrl, int framerate, int width, int height, int bitrate, int samplerate, int channels);

    private native static int nativeAddVideoConfigData(byte[] config, int configLen, long timeStampMs, int tag);

    private native static int nativeAddAudioConfigData(byte[] config, int configLen, long timeStampMs, int tag);

    private native static int nativeAddVideoRawData(byte[] data, int dataLen, long timestampMs, int tag,
                                                    long absTimeStampMs, int frametag);

    private native static int nativeAddAudioRawData(byte[] data, int dataLen, long timestampMs, int tag, long absTimeStampMs, int frametag);

    /**
     * The callers treat 0 as success and any other value as failure.
     */
    private native static int nativeStart();

    private native static int nativeStop();

    private native static int nativeSetRateAdjustState(int state);

    private native static int nativeGetUploadRate();

    private native static int nativeGetVQueueUsedCount();

    private native static int nativeGetAQueueUsedCount();

}
