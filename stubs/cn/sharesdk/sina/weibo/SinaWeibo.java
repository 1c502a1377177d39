// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (not the real share service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
