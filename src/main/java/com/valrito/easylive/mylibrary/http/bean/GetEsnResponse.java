/*
 * Response to the esn request: a result code and message, plus a data object holding the esn.
 * Nothing here sets the fields, so data stays null and esn 0 until filled from outside.
 */
package com.valrito.easylive.mylibrary.http.bean;

/**
 * 初始化返回: the esn the log server gives this install.
 */
public class GetEsnResponse {

    private DataBean data;
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {

        private int esn;

        public int getEsn() {
            return esn;
        }
    }
}
