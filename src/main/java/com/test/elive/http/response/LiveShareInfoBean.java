/*
 * Parses the share answer: code and msg give the outcome, and data holds the four share strings.
 * Any of those strings stays null when the answer omits it.
 */
package com.test.elive.http.response;

/**
 * What a live room is shared with: title, text, image and page address.
 */
public class LiveShareInfoBean {

    /**
     * Null when the answer has no data object, so the result of getData needs a check before its
     * getters are called.
     */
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

        private String title;
        private String desc;
        private String shareImgUrl;
        private String shareUrl;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
