/*
 * Mutable request body for deleting a live session, in which the caller sets the auth token and
 * the live code through setters; a liveId that is never set stays 0.
 */
package com.test.elive.http.request;

public class DeleteLiveRequstBean {

    private String accessToken;//用于认证的accessToken
    private int liveId;//直播码

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }
}
