/*
 * Forwards debug and error messages unchanged to android.util.Log under the caller's tag.
 */
package com.valrito.easylive.mylibrary.utils;

import android.util.Log;

/**
 * elog 日志输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
