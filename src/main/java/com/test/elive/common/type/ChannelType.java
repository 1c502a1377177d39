/*
 * Three distinct int codes selecting all, open or closed channels.
 */
package com.test.elive.common.type;

public interface ChannelType {
    int TYPE_CHANNEL_ALL = 20971520;
    int TYPE_CHANNEL_OPEN = 20971521;
    int TYPE_CHANNEL_CLOSE = 20971522;
}
