/*
 * Builds the request bodies for creating or editing a live session. Each getLiveRequestBean
 * overload is picked by its argument list. It reads the token from LoginControl.get().getToken()
 * at call time and passes it, with the caller's values, into one of four nested holders, which it
 * returns as Object. The holders keep only private fields set by their constructors and have no
 * getters, so whatever turns them into a request body must read the fields directly. A bean keeps
 * the token that was current when it was built.
 */
package com.test.elive.http.request;

import com.test.elive.control.LoginControl;

public class ApiLivesBean {

    /**
     * Create variant with the ad flag, the view-count flag and the viewer multiplier, but no
     * password. The four booleans are passed on by position in the order they arrive, so a caller
     * who swaps two of them still compiles and sends the wrong flags.
     */
    public static Object getLiveRequestBean(String desc, String coverUrl, String name, boolean isShowComment,
                                            boolean isShowLiveDeatil, boolean isShowELiveAd, boolean isShowViewCount,
                                            int scaleOfShowOnLineViewer) {
        return new TypeCreateVipBean(LoginControl.get().getToken(), desc, coverUrl, name, isShowComment, isShowLiveDeatil,
                isShowELiveAd, isShowViewCount, scaleOfShowOnLineViewer);
    }

    /**
     * Same as the overload above plus a watch password, which selects TypeCreateVipPwdBean instead
     * of TypeCreateVipBean.
     */
    public static Object getLiveRequestBean(String desc, String coverUrl, String name, boolean isShowComment,
                                            boolean isShowLiveDeatil, boolean isShowELiveAd, boolean isShowViewCount,
                                            int scaleOfShowOnLineViewer, String watchVideoPassword) {
        return new TypeCreateVipPwdBean(LoginControl.get().getToken(), desc, coverUrl, name, isShowComment, isShowLiveDeatil,
                isShowELiveAd, isShowViewCount, scaleOfShowOnLineViewer, watchVideoPassword);
    }

    /**
     * Plain create variant carrying only the comment and detail flags; its holder has no ad,
     * view-count or multiplier fields, so the bean it returns carries none of them.
     */
    public static Object getLiveRequestBean(String desc, String coverUrl, String name, boolean isShowComment,
                                            boolean isShowLiveDeatil) {
        return new TypeCreateBean(LoginControl.get().getToken(), desc, coverUrl, name, isShowComment, isShowLiveDeatil);
    }

    /**
     * Edit variant, told apart from the create overloads by its leading int; it carries the live
     * code and the three text fields but no display flags.
     */
    public static Object getLiveRequestBean(int liveId, String desc, String coverUrl, String name) {
        return new TypeEditeBean(LoginControl.get().getToken(), liveId, desc, coverUrl, name);
    }

    /**
     * Holds every field of TypeCreateVipBean plus the password; the two classes share no parent,
     * so a field added to one must be added to the other by hand.
     */
    public static class TypeCreateVipPwdBean {

        private String accessToken;
        private String desc;
        private String coverUrl;
        private String name;
        private boolean isShowELiveAd;
        private boolean isShowComment;
        private boolean isShowLiveDeatil;
        private boolean isShowViewCount;
        private int scaleOfShowOnLineViewer;//直播间展示观看人数的倍数（1~1000）
        private String watchVideoPassword;//直播间观看密码

        /**
         * The parameters list the comment and detail flags before the ad flag, unlike the field
         * order; fields are assigned by name, so only the argument order at call sites matters.
         */
        public TypeCreateVipPwdBean(String accessToken, String desc, String coverUrl, String name, boolean isShowComment,
                                    boolean isShowLiveDeatil, boolean isShowELiveAd, boolean isShowViewCount,
                                    int scaleOfShowOnLineViewer, String watchVideoPassword) {
            this.accessToken = accessToken;
            this.desc = desc;
            this.coverUrl = coverUrl;
            this.name = name;
            this.isShowELiveAd = isShowELiveAd;
            this.isShowComment = isShowComment;
            this.isShowLiveDeatil = isShowLiveDeatil;
            this.isShowViewCount = isShowViewCount;
            this.scaleOfShowOnLineViewer = scaleOfShowOnLineViewer;
            this.watchVideoPassword = watchVideoPassword;
        }
    }

    public static class TypeCreateVipBean {

        private String accessToken;
        private String desc;
        private String coverUrl;
        private String name;
        private boolean isShowELiveAd;
        private boolean isShowComment;
        private boolean isShowLiveDeatil;
        private boolean isShowViewCount;
        private int scaleOfShowOnLineViewer;//直播间展示观看人数的倍数（1~1000）

        public TypeCreateVipBean(String accessToken, String desc, String coverUrl, String name, boolean isShowComment,
                                 boolean isShowLiveDeatil, boolean isShowELiveAd, boolean isShowViewCount, int scaleOfShowOnLineViewer) {
            this.accessToken = accessToken;
            this.desc = desc;
            this.coverUrl = coverUrl;
            this.name = name;
            this.isShowELiveAd = isShowELiveAd;
            this.isShowComment = isShowComment;
            this.isShowLiveDeatil = isShowLiveDeatil;
            this.isShowViewCount = isShowViewCount;
            this.scaleOfShowOnLineViewer = scaleOfShowOnLineViewer;
        }
    }

    public static class TypeCreateBean {

        private String accessToken;//用于认证的accessToken
        private String desc;//直播简介
        private String coverUrl;//直播封面
        private String name;//直播名称
        private boolean isShowComment;//是否显示评论区
        private boolean isShowLiveDeatil;//是否显示直播间详情

        public TypeCreateBean(String accessToken, String desc, String coverUrl, String name, boolean isShowComment,
                              boolean isShowLiveDeatil) {
            this.accessToken = accessToken;
            this.desc = desc;
            this.coverUrl = coverUrl;
            this.name = name;
            this.isShowComment = isShowComment;
            this.isShowLiveDeatil = isShowLiveDeatil;
        }
    }

    public static class TypeEditeBean {

        private String accessToken;//用于认证的accessToken
        private int liveId;//直播码
        private String desc;//直播简介
        private String coverUrl;//直播封面
        private String name;//直播名称

        public TypeEditeBean(String accessToken, int liveId, String desc, String coverUrl, String name) {
            this.accessToken = accessToken;
            this.liveId = liveId;
            this.desc = desc;
            this.coverUrl = coverUrl;
            this.name = name;
        }
    }
}
