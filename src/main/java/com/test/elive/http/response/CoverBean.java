package com.test.elive.http.response;

import java.util.ArrayList;

/**
 * Default covers offered when creating a live room.
 */
public class CoverBean {

    /**
     * Null when the response carries no data; check it before calling getList.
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

    @Override
    public String toString() {
        // Each cover prints as its address, through ListBean.toString.
        return "CoverBean{data=" + data + ", code=" + code + ", msg='" + msg + "'}";
    }

    public static class DataBean {

        /**
         * Declared as ArrayList so Gson builds one: the create screen casts it and adds to it.
         */
        private ArrayList<ListBean> list;

        public ArrayList<ListBean> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "DataBean{list=" + list + "}";
        }

        public static class ListBean {

            private String imgURL;

            public String getImgURL() {
                return imgURL;
            }

            /**
             * The setter lets the screen build its own entries, which it adds to the parsed list.
             */
            public void setImgURL(String imgURL) {
                this.imgURL = imgURL;
            }

            @Override
            public String toString() {
                return imgURL;
            }
        }
    }
}
