/*
 * Parses the version answer into a list of versionCode and versionName pairs. The toString methods
 * nest, so printing a VersionBean prints every entry through ListBean.toString.
 */
package com.test.elive.http.response;

import java.util.List;

/**
 * Published app versions, newest first.
 */
public class VersionBean {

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
        return "VersionBean{data=" + data + ", code=" + code + ", msg='" + msg + "'}";
    }

    public static class DataBean {

        /**
         * Because the list is newest first, element 0 holds the newest version. The list stays
         * null when the answer omits it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        @Override
        public String toString() {
            // List.toString joins its entries inside brackets, giving for example
            // DataBean{list=[1.2.0(12), 1.1.0(11)]}.
            return "DataBean{list=" + list + "}";
        }

        public static class ListBean {

            private int versionCode;
            private String versionName;

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            @Override
            public String toString() {
                // Example: versionName "1.2.0" with versionCode 12 prints as 1.2.0(12).
                return versionName + "(" + versionCode + ")";
            }
        }
    }
}
