/*
 * String tags naming each pip source: local, video, liveID or rtmp.
 */
package com.test.elive.common.type;

public interface IPipSubType {
    String LOCAL = "local";
    String VIDEO = "video";
    String LIVEID = "liveID";
    String RTMP = "rtmp";
}
