/*
 * Turns publisher events and device battery broadcasts into updates on LiveConsoleView during a
 * live push. init must run first: it stores the stream id and context, creates the Handler whose
 * messages drive the view, and registers a battery receiver; clean undoes both. Event sources
 * obtain the Handler through getHandler. The mIsPushFirst flag separates a push that has not yet
 * dropped from one that has: before a disconnect, failures restore the initial screen; after it,
 * connection failures restart the push while audio and video failures only show a message.
 */
package com.test.elive.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;
import com.test.elive.app.MessageType;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.LiveConsoleView;

public class LiveConsolePresenter extends BasePresenter<LiveConsoleView> {

    private Handler mHandler;
    private Context mContext;
    /**
     * True after init and after push end, false once a disconnect event arrives; it selects the
     * branch each failure takes.
     */
    private boolean mIsPushFirst;
    /**
     * Used only to tag the push-end event sent to ELogClient.
     */
    private String mParamsLiveId;

    public void init(Context context, String liveId) {
        mParamsLiveId = liveId;
        mContext = context;
        mIsPushFirst = true;
        // Handler() with no argument binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        handlePushMessage();
        context.registerReceiver(batteryChangedReceiver
                , new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void handlePushMessage() {
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LiveConstants.PUSH_ERR_NET_CONNECT_FAIL:        // 连接错误
                        mView.endLoading();
                        // Before any disconnect, a connect failure ends the attempt and restores
                        // the initial screen; after one, startPush is called again to retry.
                        if (mIsPushFirst) {
                            mView.showMessageInCenter("连接失败,请检查推流地址或网络状态");
                            mView.restoreInit();
                        } else {
                            mView.showMessageInCenter("连接失败,尝试重连中");
                            mView.startPush();
                        }
                        break;

                    case LiveConstants.PUSH_ERR_AUDIO_ENCODE_FAIL:          // 音频错误
                        mView.endLoading();
                        // After a disconnect, audio and video failures only show a retry message;
                        // unlike connection failures they do not call startPush here.
                        if (mIsPushFirst) {
                            mView.showMessageInCenter("音频启动失败,建议稍后重试");
                            mView.restoreInit();
                        } else {
                            mView.showMessageInCenter("音频启动失败,尝试重连中");
                        }
                        break;

                    case LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL:          // 视频错误
                        mView.endLoading();
                        if (mIsPushFirst) {
                            mView.showMessageInCenter("视频失败,建议稍后重试");
                            mView.restoreInit();
                        } else {
                            mView.showMessageInCenter("视频失败,尝试重连中");
                        }
                        break;

                    case LiveConstants.PUSH_ERR_NET_DISCONNECT: // 连接中断
                        mView.endLoading();
                        // Marks the session as having dropped, so later failures take the retry
                        // branches, then restarts the push at once.
                        mIsPushFirst = false;
                        mView.showMessageInCenter("连接中断，尝试重连中");
                        ELogClient.sendCustomEvent("连接中断,尝试重连中","");
                        mView.netDisconnect();
                        mView.startPush();
                        break;

                    case LiveConstants.PUSH_EVT_PUSH_BEGIN:            // 开始推流
                        mView.showMessageInCenter("开始推流");
                        mView.endLoading();
                        ELogClient.sendCustomEvent("开始推流");
                        mView.beginPush();
                        break;

                    case LiveConstants.PUSH_EVT_PUSH_END:      // 结束推流
                        mView.showMessageInCenter("结束推流");
                        mView.endLoading();
                        // A finished push resets the flag so the next start is handled as a first
                        // attempt.
                        mIsPushFirst = true;
                        ELogClient.sendCustomEvent("结束推流", mParamsLiveId);
                        mView.endPush();
                        break;
                    case LiveConstants.PLAY_ERR_NET_DECODE_FAIL:           // 获取画中画资源失败
                        mView.showMessageInCenter("获取画中画资源失败");
                        ELogClient.sendCustomEvent("获取画中画资源失败", "");
                        break;
                    case LiveConstants.PUSH_ERR_NET_RECONNECT_SUCC:          // 重连成功
                        ELogClient.sendCustomEvent("重连成功", "");
                        mView.showMessageInCenter("重连成功");
                        mView.endLoading();
                        mView.netReconnectSuccess();
                        break;
                    case MessageType.PUBLISH_VOLUME_MSG:           // 音量
                        // msg.obj must be a boxed Double; the level is capped at 45 and truncated,
                        // e.g. 52.7 becomes 45 and 30.9 becomes 30.
                        double vlevel = (double) msg.obj;
                        if (vlevel > 45.0) {
                            vlevel = 45;
                        }
                        mView.setVoidProgress((int) vlevel);
                        break;
                    case MessageType.NET_MSG:           // 编码器状态：码率、丢帧数、丢帧率
                        // msg.obj must be a String array of at least three numeric strings:
                        // bitrate, lost frames and lost-frame rate; all three go to the log, only
                        // the rate reaches the view.
                        String[] infos = (String[]) msg.obj;
                        float mBitrate = Float.parseFloat(infos[0]);
                        float mLostFrame = Float.parseFloat(infos[1]);
                        float mLostFrameRate = Float.parseFloat(infos[2]);
                        ELogClient.sendCustomEvent("state", "{ bitrate:" + mBitrate + " , lostFrame:" + mLostFrame + " , lostFrameRate:" + +mLostFrameRate + "% }");
                        mView.setLostFrame(mLostFrameRate);
                        break;
                }
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isPushFirst() {
        return mIsPushFirst;
    }

    public void clean() {
        if (mHandler != null) {
            // Dropping pending messages keeps queued events from reaching the view after cleanup.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Both fields are set only by init, so before init both steps are skipped.
        if (mContext != null)
        mContext.unregisterReceiver(batteryChangedReceiver);
    }

    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,0);
                // Integer percent from level and scale, e.g. level 37 of scale 50 gives 3700 / 50
                // = 74; a missing scale defaults to 100, so the level is used as is.
                int percentNow = level*100/scale;
                mView.setBattery(percentNow,status);
            }
        }
    };
}
