package com.test.elive.http.response;

/**
 * One comment as the comment screen records it before sending.
 */
public class CommentDataBean {

    private String message;
    /**
     * A long, so that a millisecond timestamp fits.
     */
    private long createTime;
    /**
     * An int here, while CloseLiveRequstBean sends the id as a String.
     */
    private int liveId;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }
}
