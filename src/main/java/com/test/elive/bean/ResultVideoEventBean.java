/*
 * Event tagged EVENT_VIDEO_RESULT that hands a chosen VideoInfo to listeners; the video cannot be
 * changed after the event is constructed.
 */
package com.test.elive.bean;

import com.test.elive.common.type.IEventCode;
import com.test.elive.ui.widget.gallrey.VideoInfo;

public class ResultVideoEventBean extends BaseEventBean {

    private VideoInfo videoInfo;

    public ResultVideoEventBean(VideoInfo videoInfo) {
        super(IEventCode.EVENT_VIDEO_RESULT);
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
