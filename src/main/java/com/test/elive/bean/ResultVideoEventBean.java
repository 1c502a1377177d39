package com.test.elive.bean;

import com.test.elive.ui.widget.gallrey.VideoInfo;

/**
 * Event that returns the picked video, with event code 16777238.
 */
public class ResultVideoEventBean extends BaseEventBean {

    private VideoInfo videoInfo;

    public ResultVideoEventBean(VideoInfo videoInfo) {
        super(16777238);
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
