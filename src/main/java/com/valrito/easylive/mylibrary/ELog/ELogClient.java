/*
 * Static facade over one shared ELogImpl. Constructing a client creates the implementation, and
 * init stores the environment flag before starting it. Every static send method forwards only once
 * an instance exists and does nothing otherwise. Two-part events and indexes are joined as
 * name:value.
 */
package com.valrito.easylive.mylibrary.ELog;

import android.content.Context;

import com.valrito.easylive.mylibrary.common.Constant;

/**
 *  提供给调用者，方便方法调用
 */
public class ELogClient {

    /**
     * Static so the send methods can reach it without a client reference; each new ELogClient
     * replaces it.
     */
    private static ELogImpl mELog;

    public ELogClient() {
        mELog = new ELogImpl();
    }

    public void init(Context context,boolean isDev) {
        // Set before init so the URLs that Constant builds during init point at the right server.
        Constant.isDevEnv=isDev;
        mELog.init(context);
    }

    public static void sendLiveInfo(int type,String content) {
        if (mELog != null) {
            mELog.sendLiveInfo(type,content);
        }
    }


    /**
     * For example, index "fps" and value "30" are sent as the content "fps:30".
     */
    public static void sendCustomIndex(String index, String value) {

        if (mELog != null) {
            mELog.sendCustomIndex(index + ":" + value);
        }
    }

    public static void sendPushUrl(String url) {
        if (mELog != null) {
            mELog.sendPushUrl(url);
        }
    }

    public static void sendCustomEvent(String eventName, String eventValue) {
        if (mELog != null) {
            mELog.sendCustomEvent(eventName + ":" + eventValue);
        }
    }

    public static void sendCustomEvent(String eventName) {
        if (mELog != null) {
            mELog.sendCustomEvent(eventName);
        }
    }


    public static void sendNetType(String content) {
        if (mELog != null) {
            mELog.sendNetType(content);
        }
    }

    public static void sendAPPState(String content) {
        if (mELog != null) {
            mELog.sendAPPState(content);
        }
    }

    public static void sendTempLog() {
        if (mELog != null) {
            mELog.sendTempLog();
        }
    }
}
