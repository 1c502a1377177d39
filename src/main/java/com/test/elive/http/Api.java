/*
 * Holds the endpoint URLs and token constants that the HTTP layer uses. Most endpoints are built
 * by appending a path to one of three domains: DOMAIN_LIVE for live features, DOMAIN_USER for
 * account calls and DOMAIN_PICTURE for uploads. Each domain is read once from ApiTypeConfig.
 */
package com.test.elive.http;

import com.test.elive.common.ApiTypeConfig;

public interface Api {
    String GET_PUSH_MSG_URL = "http://pushflow.example/lives/";
    String PICTURE_TOKEN = "YOUR_PICTURE_TOKEN";
    String USER_TOKEN = "YOUR_USER_TOKEN";
    String LIVE_MANAGER_TOKEN = "YOUR_LIVE_MANAGER_TOKEN";

    /**
     * These fields are not compile-time constants, so they are set once when Api is initialised. A
     * later change in ApiTypeConfig does not alter URLs already built from them.
     */
    String DOMAIN_LIVE = ApiTypeConfig.domainLive();
    String Material_List = DOMAIN_LIVE + "priorMaterial";
    String MATERIALS = DOMAIN_LIVE + "materials";
    String VERSION = DOMAIN_LIVE + "appVersionInfoList";
    String LIVE_LIST = DOMAIN_LIVE + "liveList";
    String LIVES = DOMAIN_LIVE + "lives";
    /**
     * The close, view-count and share-info paths extend LIVES, so LIVE_CLOSE resolves to
     * DOMAIN_LIVE + "lives/close".
     */
    String LIVE_CLOSE = LIVES + "/close";//直播间结束直播
    String LIVE_VIEW_COUNT = LIVES + "/viewCount";//直播间观看人数
    String LIVE_SHARE_INFO = LIVES + "/shareInfo";//获取直播间分享信息
    String DEFAULT_COVER = DOMAIN_LIVE + "createLiveDefaultImageList";//获取默认封面
    String USER_REGIST = DOMAIN_LIVE + "easyLiveUsers";//用户注册
    /**
     * This one is an absolute address and does not depend on any configured domain.
     */
    String REGIST_AGREEMENT_URL = "http://www.livevendor.example/contract";//用户注册协议

    String LIVE_CONTACTINFO = DOMAIN_LIVE + "customerService/contactInfo";//联系我们

    String DOMAIN_USER = ApiTypeConfig.domainUser();
    String IDENTIFYING_CODE = DOMAIN_USER + "api/identifyingCode";
    String CHECK_IDENTIFYING_CODE = DOMAIN_USER + "api/checkRegisterPhoneIdentifyingCode";
    String RESET_PASSWORD = DOMAIN_USER + "api/resetPassword";
    String USER_LOGIN = DOMAIN_USER + "api/login";

    String DOMAIN_PICTURE = ApiTypeConfig.domainPicture();
    String UPLOAD_FILE = DOMAIN_PICTURE + "qiniu/image/single";
}
