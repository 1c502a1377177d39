/*
 * Type codes 1 to 5 for live-stream details; ELogImpl sends PUSH_URL itself.
 */
package com.valrito.easylive.mylibrary.common;

/**
 * elog 直播相关信息类型
 *
 */
public interface LiveMsgType {

    int LIVE_Id = 1;

    int LIVE_NAME = 2;
    int ROOM_ID = 3;
    int USER_ID = 4;
    int PUSH_URL = 5;

}
