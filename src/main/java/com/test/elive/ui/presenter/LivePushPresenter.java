/*
 * Builds the configuration for a push session and relays the streaming SDK's callbacks to a
 * Handler. init picks a canvas size from PublishSetting. When a setting is given, init creates a
 * LivePushConfig wired with three listeners and tells the view to start. getPushConfig hands that
 * config out. The listeners turn stream events, network-state strings and volume readings into
 * Messages. setHandler must be called before they deliver anything, and clean drops pending
 * messages and detaches the handler so later callbacks are discarded.
 */
package com.test.elive.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;
import com.cydavex.eilpublisher.media.LivePushConfig;
import com.test.elive.app.MessageType;
import com.test.elive.bean.PublishSetting;
import com.test.elive.control.SetListDataControl;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.LiveMainView;
import com.test.elive.utils.SDCardUtils;

public class LivePushPresenter extends BasePresenter<LiveMainView> {
    private static final String TAG = "LivePushPresenter";
    private PublishSetting mPublishSetting;
    private LivePushConfig mLivePushConfig;
    private Context mContext;
    private Handler handler;
    /**
     * This canvas size is used only to place the player overlay. init sets it to 1270x710 when the
     * screen setting is 0, and to 710x1270 otherwise.
     */
    private int screenWidth, screenHeight;

    /**
     * 推流状态回调
     */
    private LiveCallbackInterface.LiveEventInterface mCaptureStateListener = new LiveCallbackInterface.LiveEventInterface() {

        // Each handled event id is copied into msg.what, so the handler receives the SDK's own
        // constants. Ids not listed post nothing.
        @Override
        public void onStateChanged(int eventID) {
            Message msg = new Message();
            switch (eventID) {
                case LiveConstants.PLAY_ERR_NET_DECODE_FAIL:
                    msg.what = LiveConstants.PLAY_ERR_NET_DECODE_FAIL;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_ERR_NET_CONNECT_FAIL:
                    Log.i(TAG, "LiveEventInterface disconnect");
                    msg.what = LiveConstants.PUSH_ERR_NET_CONNECT_FAIL;
                    sendMessge(msg);
                    //关闭推流
                    LiveInterface.getInstance().stop();
                    break;
                case LiveConstants.PUSH_ERR_NET_DISCONNECT:
                    Log.i(TAG, "LiveEventInterface net break");
                    msg.what = LiveConstants.PUSH_ERR_NET_DISCONNECT;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_ERR_AUDIO_ENCODE_FAIL:
                    Log.i(TAG, "LiveEventInterface audio encoder failed");
                    msg.what = LiveConstants.PUSH_ERR_AUDIO_ENCODE_FAIL;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL:
                    Log.i(TAG, "LiveEventInterface video encoder failed");
                    msg.what = LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_EVT_CONNECT_SUCC:
                    Log.i(TAG, "LiveEventInterface connect ok");
                    msg.what = LiveConstants.PUSH_EVT_CONNECT_SUCC;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_EVT_PUSH_BEGIN:
                    Log.i(TAG, "LiveEventInterface begin push");
                    msg.what = LiveConstants.PUSH_EVT_PUSH_BEGIN;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_EVT_PUSH_END:
                    Log.i(TAG, "LiveEventInterface net break");
                    msg.what = LiveConstants.PUSH_EVT_PUSH_END;
                    sendMessge(msg);
                    break;
                case LiveConstants.PUSH_ERR_NET_RECONNECT_SUCC:
                    Log.i(TAG, "LiveEventInterface reconnect ok");
                    msg.what = LiveConstants.PUSH_ERR_NET_RECONNECT_SUCC;
                    sendMessge(msg);
                    break;
                // This warning goes only to ELogClient as a custom event and never reaches the
                // handler.
                case LiveConstants.PUSH_WARNING_CAMERA_LEVEL_LEGACY:
                    ELogClient.sendCustomEvent("摄像头不支持防抖功能");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 推流网络状态回调
     */
    private LiveCallbackInterface.LiveNetStateInterface mPublishNetStateListener = new LiveCallbackInterface.LiveNetStateInterface() {

        @Override
        public void onNetStateBack(String strNetState) {
            // Splits the state text on a literal '|', escaped because split takes a regex. The
            // resulting array travels in msg.obj under MessageType.NET_MSG, and a null string
            // posts nothing.
            if (strNetState != null) {
                String[] strMsg = strNetState.split("\\|");
                Message msg = new Message();
                msg.what = MessageType.NET_MSG;
                msg.obj = strMsg;
                sendMessge(msg);
            }
        }
    };

    private LiveCallbackInterface.LiveVolumeInterface mVolumeListener = new LiveCallbackInterface.LiveVolumeInterface() {

        @Override
        public void onVolumeBack(double volume) {
            // Sends only non-negative readings, boxed as a Double in obj under PUBLISH_VOLUME_MSG.
            // With no handler set, nothing is built.
            if (handler != null) {
                Message message = Message.obtain(handler, MessageType.PUBLISH_VOLUME_MSG);
                if (volume >= 0) {
                    Log.i(TAG, "LiveVolumeInterface back");
                    message.obj = volume;
                    message.sendToTarget();
                }
            }
        }
    };

    public void init(Context context, PublishSetting publishSetting) {
        mPublishSetting = publishSetting;
        mContext = context;
        // A null setting takes the 710x1270 branch and skips initConfig, so no config exists and
        // pushLiveInit is never called.
        if (mPublishSetting != null && mPublishSetting.getScreen() == 0) {
            screenWidth = 1270;
            screenHeight = 710;
        } else {
            screenWidth = 710;
            screenHeight = 1270;
        }
        if (mPublishSetting != null) {
            initConfig();
        }
    }

    /**
     * updatePushConfig must fill the config before pushLiveInit tells the view to start. Both
     * steps use mView, so the view has to be attached before init.
     */
    private void initConfig() {
        mLivePushConfig = new LivePushConfig();
        updatePushConfig();
        mView.pushLiveInit();
    }

    private void updatePushConfig() {
        mLivePushConfig.setRtmpUrl(mPublishSetting.getUrl());
        // The record path is set only when the directory could be created.
        if (SDCardUtils.createSDCardDir("/eju")) {
            mLivePushConfig.setRecordPath("/sdcard/eju");
        }
        mLivePushConfig.setEventInterface(mCaptureStateListener);

        mLivePushConfig.setAppContext(mContext);
        mLivePushConfig.setVideoResolution(mPublishSetting.getScreen());
        mLivePushConfig.setAutoRotation(true);
        mLivePushConfig.setWeaknetOptition(false);
        mLivePushConfig.setCameraPos(0);
        mLivePushConfig.setNetstateInterface(mPublishNetStateListener);

        // Places the overlay in the right fifth of the canvas, a quarter of the way down, with a
        // height of three quarters of its width. For 1270x710 this gives x 1016, y 177, width 254
        // and height 190, since 0.75×1270/5 = 190.5 is truncated. For 710x1270 it gives 568, 317,
        // 142 and 106.
        mLivePushConfig.setPlayerPosition(screenWidth - screenWidth / 5,
                screenHeight / 4, screenWidth / 5,
                (int) (0.75 * screenWidth / 5));

        // Chooses hardware encoding only when the SDK reports 0 as its optimal encode type.
        mLivePushConfig
                .setHWVideoEncode(LiveInterface.getInstance()
                        .getOptimalEncodeType() == 0);
        //设置推流分辨率
        if (mPublishSetting.getScreen() == 0) {
            if (mPublishSetting.getMode() == SetListDataControl.TYPE_QUALITY_NORMAL) {
                mLivePushConfig.setVideoSize(640, 360);
                mLivePushConfig.setVideoFPS(15);
            } else {
                mLivePushConfig.setVideoSize(1280, 720);
                mLivePushConfig.setVideoFPS(18);
            }
        } else {
            if (mPublishSetting.getMode() == SetListDataControl.TYPE_QUALITY_NORMAL) {
                mLivePushConfig.setVideoSize(360, 640);
                mLivePushConfig.setVideoFPS(15);
            } else {
                mLivePushConfig.setVideoSize(720, 1280);
                mLivePushConfig.setVideoFPS(18);
            }
        }
        mLivePushConfig.setVideoBitrate(mPublishSetting.getmBitRate());

        mLivePushConfig.setVolumeListener(mVolumeListener);
        // The surface texture callback comes from the view, another reason mView must already be
        // set.
        mLivePushConfig.setSurfaceTextureCallback(mView.getsurfaceTextureCallback());
    }

    public LivePushConfig getPushConfig() {
        return mLivePushConfig;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Drops the message silently when no handler is set, whether before setHandler or after clean.
     */
    private void sendMessge(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void removeMessge(int msgCode) {
        if (handler != null) {
            handler.removeMessages(msgCode);
        }
    }

    /**
     * Passing null removes every pending callback and message. Nulling the handler afterwards
     * turns later SDK callbacks into no-ops.
     */
    public void clean() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
