/*
 * Type codes that ELogImpl attaches to records, such as 1000 for the OS info sent right after
 * init.
 */
package com.valrito.easylive.mylibrary.common;

/**
 * elog 发送信息类型
 *
 */
public interface MsgType {

    int USER_CUSTOM_INDEX = 99;

    int OS_INFO = 1000;
    int APP_INFO = 1010;
    int APP_ACTIVATE = 1020;
    int NET_STATE = 1021;

    int USER_CUSTOM_EVENT = 2000;
}
