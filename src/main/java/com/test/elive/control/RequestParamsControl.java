/*
 * Generates request parameters: a millisecond timestamp string, a prefixed value built from it,
 * and a token that is an MD5 of its MD5. The fields stay null until refreshRequestParams runs.
 */
package com.test.elive.control;

import com.test.elive.common.BaseSingleton;
import com.test.elive.utils.MD5Utils;

/**
 * 用于管理一些请求的参数
 */

public class RequestParamsControl extends BaseSingleton {
    /**
     * token 与其相关参数
     */
    public String mParamsTime;
    public String mParamsPush;
    public String mParamsToken;

    public static RequestParamsControl getInstance() {
        return getSingleton(RequestParamsControl.class);
    }

    public void refreshRequestParams() {
        mParamsTime = System.currentTimeMillis() + "";
        mParamsPush = "ACME_" + mParamsTime;
        // The token depends only on mParamsPush, so calling refresh again changes all three fields
        // together.
        mParamsToken = MD5Utils.encode(MD5Utils.encode(mParamsPush));
    }
}
