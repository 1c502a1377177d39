package com.test.elive.http.response;

import com.test.elive.data.bean.BoxMaterialBean;

import java.util.ArrayList;

/**
 * One page of materials; last is the cursor sent back for the next page.
 */
public class ResponseMaterial {

    /**
     * Null when the answer has no data object.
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

    public static class DataBean {

        /**
         * ArrayList, since the presenter casts it.
         */
        private ArrayList<BoxMaterialBean> list;
        /**
         * Sent back unchanged to ask for the page that follows this one.
         */
        private BoxMaterialBean last;

        public ArrayList<BoxMaterialBean> getList() {
            return list;
        }

        public BoxMaterialBean getLast() {
            return last;
        }
    }
}
