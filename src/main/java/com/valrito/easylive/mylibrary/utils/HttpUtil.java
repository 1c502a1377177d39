/*
 * Builds auth headers: getToken stamps ts with the current milliseconds and returns md5(md5(TOKEN)
 * + ts), so getTs must be called after it for the two to match.
 */
package com.valrito.easylive.mylibrary.utils;

import com.valrito.easylive.mylibrary.common.Constant;

public class HttpUtil {
    public static String ts;

    public static String getToken(){
        ts= String.valueOf(System.currentTimeMillis());
        return MD5Util.encode(MD5Util.encode(Constant.TOKEN) +ts);
    }

    public static String getTs() {
        return String.valueOf(ts);
    }
}
