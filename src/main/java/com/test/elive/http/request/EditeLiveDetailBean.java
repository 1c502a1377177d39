/*
 * Mutable request body for editing a live session's text fields and display options, filled
 * through setters rather than a constructor. Unlike the create beans, it has no view-count flag.
 */
package com.test.elive.http.request;

public class EditeLiveDetailBean {

    private String accessToken;
    /**
     * Stays 0 until setLiveId is called, so the live being edited must be set explicitly.
     */
    private int liveId;
    private String desc;
    private String coverUrl;
    private String name;
    private boolean isShowELiveAd;
    private boolean isShowComment;
    private boolean isShowLiveDeatil;
    private int scaleOfShowOnLineViewer;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowELiveAd() {
        return isShowELiveAd;
    }

    /**
     * The boolean accessors drop the is prefix from the field name (isShowELiveAd becomes
     * setShowELiveAd), the usual bean naming for a boolean field whose name already starts with
     * is.
     */
    public void setShowELiveAd(boolean showELiveAd) {
        isShowELiveAd = showELiveAd;
    }

    public boolean isShowComment() {
        return isShowComment;
    }

    public void setShowComment(boolean showComment) {
        isShowComment = showComment;
    }

    public boolean isShowLiveDeatil() {
        return isShowLiveDeatil;
    }

    public void setShowLiveDeatil(boolean showLiveDeatil) {
        isShowLiveDeatil = showLiveDeatil;
    }

    public int getScaleOfShowOnLineViewer() {
        return scaleOfShowOnLineViewer;
    }

    /**
     * Stored as given; nothing here checks the 1~1000 range noted on the create beans.
     */
    public void setScaleOfShowOnLineViewer(int scaleOfShowOnLineViewer) {
        this.scaleOfShowOnLineViewer = scaleOfShowOnLineViewer;
    }
}
