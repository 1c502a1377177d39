// Stand-in for cn.sharesdk.tencent.qzone.QZone (not the real share service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
