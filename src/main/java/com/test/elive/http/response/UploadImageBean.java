package com.test.elive.http.response;

/**
 * Answer to an image upload: the address the image is served at.
 */
public class UploadImageBean {

    private DataBean data;
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // data is checked first, so toString does not throw when the answer has no data.
        return "UploadImageBean{url=" + (data == null ? null : data.url) + ", code=" + code + ", msg='" + msg + "'}";
    }

    public static class DataBean {

        /**
         * The address the uploaded image is served at.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
