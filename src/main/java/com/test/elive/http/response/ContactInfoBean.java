/*
 * Parses the contact answer into four channel lists of ContactBean, each entry holding one key
 * string. There are no setters, so the values come only from parsing.
 */
package com.test.elive.http.response;

import java.util.List;

/**
 * Customer-service contacts; each channel is a list whose first key is used.
 */
public class ContactInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Any of these lists stays null when the answer omits that channel, and it may also be
         * empty. Reading its first key needs both cases checked.
         */
        private List<ContactBean> qq;
        private List<ContactBean> wechat;
        private List<ContactBean> phone;
        private List<ContactBean> taobao;

        public List<ContactBean> getQq() {
            return qq;
        }

        public List<ContactBean> getWechat() {
            return wechat;
        }

        public List<ContactBean> getPhone() {
            return phone;
        }

        public List<ContactBean> getTaobao() {
            return taobao;
        }
    }

    public static class ContactBean {

        private String key;

        public String getKey() {
            return key;
        }
    }
}
