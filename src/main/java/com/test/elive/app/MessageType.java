package com.test.elive.app;

/**
 * 用于消息传递中的消息类型定义
 */
public interface MessageType {

    /**
     * 网络状态改变的消息
     */
    int NET_MSG = 130;

    /**
     * 获取发布音量的消息
     */
    int PUBLISH_VOLUME_MSG = 150;
}
