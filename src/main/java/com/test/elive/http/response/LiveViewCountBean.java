package com.test.elive.http.response;

/**
 * Viewer counts of a live room: the real live and playback counts and the count shown to viewers.
 */
public class LiveViewCountBean {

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

        /**
         * The count shown to viewers, which may differ from the real counts below.
         */
        private int viewCount;
        /**
         * Null if the answer has no real object.
         */
        private RealBean real;

        public int getViewCount() {
            return viewCount;
        }

        public RealBean getReal() {
            return real;
        }
    }

    public static class RealBean {

        private int liveCount;
        /**
         * Playback views, counted apart from liveCount.
         */
        private int vodCount;

        public int getLiveCount() {
            return liveCount;
        }

        public int getVodCount() {
            return vodCount;
        }
    }
}
