/*
 * Six consecutive int codes, one per help topic, from setting a URL to creating a channel.
 */
package com.test.elive.common.type;

public interface IHelpType {
    int TYPE_SET_URL = 16777216;
    int TYPE_LIVE_ADDRESS = 16777217;
    int TYPE_CREATE_LIVE = 16777218;
    int TYPE_DETAIL_ADDRESS = 16777219;
    int TYPE_RECORD = 16777220;
    int TYPE_CHANNEL = 16777221;//创建渠道
}
