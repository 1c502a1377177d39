/*
 * Logging contract: init sets up the service, then each send method reports one content string,
 * and sendLiveInfo also takes its type code.
 */
package com.valrito.easylive.mylibrary.ELog;

import android.content.Context;

/**
 *  提供elog相关操作
 */

public interface ELog {

    void init(Context context);

    void sendLiveInfo(int type,String content);

    void sendCustomIndex(String content);

    void sendCustomEvent(String eventName);

    void sendNetType(String content);

    void sendAPPState(String content);

    void sendPushUrl(String content);

}
