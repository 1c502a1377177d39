/*
 * Produces request tokens as the MD5 of a fixed string's MD5 joined with the current time in
 * milliseconds. Each call overwrites the shared ts, so getTs must be read after the token call it
 * belongs to.
 */
package com.test.elive.utils;

import com.valrito.easylive.mylibrary.utils.MD5Util;

public class HttpUtil {
    public static String ts;

    public static String getLiveMangerSystemToken() {
        ts = String.valueOf(System.currentTimeMillis());
        return MD5Util.encode(MD5Util.encode("LIVE_MANAGER_SECRET") + ts);
    }

    public static String getUserSystemToken() {
        ts = String.valueOf(System.currentTimeMillis());
        return MD5Util.encode(MD5Util.encode("USER_SYSTEM_SECRET") + ts);
    }

    public static String getPictureSystemToken() {
        ts = String.valueOf(System.currentTimeMillis());
        return MD5Util.encode(MD5Util.encode("PICTURE_SYSTEM_SECRET") + ts);
    }

    /**
     * Returns the timestamp of the most recent token call, or "null" if no token was made yet.
     */
    public static String getTs() {
        return String.valueOf(ts);
    }
}
