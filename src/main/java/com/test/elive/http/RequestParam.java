/*
 * A singleton that holds a request timestamp and a token derived from it. The token hashes a
 * salted form of the time string twice with MD5Utils.encode. refreshParams must run before the
 * getters, which otherwise return null.
 */
package com.test.elive.http;

import com.test.elive.common.BaseSingleton;
import com.test.elive.utils.MD5Utils;

public class RequestParam extends BaseSingleton {
    private String mParamsTime;
    private String mParamsToken;
    private String mParamsPush;

    public static RequestParam get() {
        return getSingleton(RequestParam.class);
    }

    /**
     * All three values are regenerated together, so the token always matches the current time
     * string.
     */
    public void refreshParams() {
        mParamsTime = System.currentTimeMillis() + "";
        mParamsPush = "PUSH_SALT_" + mParamsTime;
        mParamsToken = MD5Utils.encode(MD5Utils.encode(mParamsPush));
    }

    public String getmParamsTime() {
        return mParamsTime;
    }

    public String getmParamsToken() {
        return mParamsToken;
    }
}
