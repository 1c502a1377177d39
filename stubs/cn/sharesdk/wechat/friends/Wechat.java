// Stand-in for cn.sharesdk.wechat.friends.Wechat (not the real share service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
