/*
 * Response to sending a log: a result code and a message, read only.
 */
package com.valrito.easylive.mylibrary.http.bean;

/**
 * 发送日志返回.
 */
public class SendMsgResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
