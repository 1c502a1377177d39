/*
 * Shows the head on request and hides it after 5000 ms without activity, using a delayed Handler
 * message, and tells the caller through ICallBack.
 */
package com.test.elive.control;

import android.os.Handler;
import android.os.Message;

import com.test.elive.common.BaseSingleton;

public class HeadControl extends BaseSingleton {
    private boolean getMsgEnable = true;
    private Handler.Callback handlerCallback;
    private Handler handler;
    private final int delayMillis = 5000;
    private ICallBack callBack;

    public static HeadControl get() {
        return getSingleton(HeadControl.class);
    }

    /**
     * Must run before delayClose or clean, which both use handler; the Handler binds to the
     * calling thread's Looper, and the first hide is scheduled right away.
     */
    public void init(ICallBack callBack) {
        this.callBack = callBack;
        handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean result = false;
                // 1118481: delayed "hide head" message
                if (msg.what == 1118481) {
                    // open clears getMsgEnable, so a hide message already queued is swallowed
                    // while the head is held open.
                    if (getMsgEnable) {
                        if (callBack != null) {
                            callBack.toGone();
                        }
                    }
                    // Returning true stops the Handler from also running its own handleMessage.
                    result = true;
                }
                return result;
            }
        };
        handler = new Handler(handlerCallback);
        delayClose();
    }

    public void open() {
        getMsgEnable = false;
        if (callBack != null) {
            callBack.toVisible();
        }
    }

    public void delayClose() {
        // Removing the pending message first keeps only one hide queued, so each call restarts the
        // 5 s countdown.
        getMsgEnable = true;
        handler.removeMessages(1118481);
        handler.sendEmptyMessageDelayed(1118481, delayMillis);
    }


    public void clean() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface ICallBack {
        void toVisible();

        void toGone();
    }


}
