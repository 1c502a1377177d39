package com.test.elive.http.request;

/**
 * Body for ending a live room; liveId goes out as a string.
 */
public class CloseLiveRequstBean {

    private String accessToken;
    private String liveId;
    private String username;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The id is a String here, so Gson writes it quoted in the request body.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
