/*
 * Response shape for one live session's details: an outer code and msg around a DataBean, which
 * nests a PlayUrlBean holding the hls and rtmp pull addresses. Most string getters turn a null
 * field into an empty string, so callers can show or compare them without null checks, while a few
 * return the raw value. The two toString methods read the fields directly, so they print null for
 * missing values. Every field has a setter, so whatever parses the response fills the object.
 */
package com.test.elive.http.response;

public class LiveDetailBean {

    /**
     * Stays null unless set, so check it before reading its fields.
     */
    private DataBean data;
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Delegates to DataBean.toString for the data part, which prints a multi-line block rather
     * than field=value pairs.
     */
    @Override
    public String toString() {
        return "PlayBean{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Mirrors the option fields of the create and edit request beans and adds values those never
     * send, such as the push address, stream name and status, viewer count and creation time.
     */
    public static class DataBean {

        private String username;
        private String coverUrl;
        private String name;
        private String desc;
        private int liveId;
        private String pushUrl;
        private String streamName;
        private String streamStatus;
        private String videoStatus;
        private PlayUrlBean playUrl;
        private boolean isShowELiveAd;
        private boolean isShowComment;
        private boolean isShowLiveDeatil;
        private boolean isShowViewCount;
        private int scaleOfShowOnLineViewer;
        private int onLineViewer;//直播间在线观看人数
        private int pushStreamHistoryTime;//断流历史时长
        /**
         * Kept as a long here, while the list entry in LiveListsBean keeps createdAt as a String,
         * so the two can't be copied across directly.
         */
        private long createdAt;// 直播创建时间
        private String watchVideoPassword;
        private String vodUrl;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Null becomes "" here, as in the getters for name, desc, streamStatus, pushUrl and
         * vodUrl; username, streamName, videoStatus and playUrl are returned as stored and can be
         * null.
         */
        public String getCoverUrl() {
            return coverUrl == null ? "" : coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc == null ? "" : desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }

        public String getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(String videoStatus) {
            this.videoStatus = videoStatus;
        }

        public PlayUrlBean getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(PlayUrlBean playUrl) {
            this.playUrl = playUrl;
        }

        public String getStreamStatus() {
            return streamStatus == null ? "" : streamStatus;
        }

        public void setStreamStatus(String streamStatus) {
            this.streamStatus = streamStatus;
        }

        public String getPushUrl() {
            return pushUrl == null ? "" : pushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public String getStreamName() {
            return streamName;
        }

        public void setStreamName(String streamName) {
            this.streamName = streamName;
        }

        public boolean isShowELiveAd() {
            return isShowELiveAd;
        }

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

        public void setScaleOfShowOnLineViewer(int scaleOfShowOnLineViewer) {
            this.scaleOfShowOnLineViewer = scaleOfShowOnLineViewer;
        }

        public int getOnLineViewer() {
            return onLineViewer;
        }

        public void setOnLineViewer(int onLineViewer) {
            this.onLineViewer = onLineViewer;
        }

        public int getPushStreamHistoryTime() {
            return pushStreamHistoryTime;
        }

        public void setPushStreamHistoryTime(int pushStreamHistoryTime) {
            this.pushStreamHistoryTime = pushStreamHistoryTime;
        }

        public boolean isShowViewCount() {
            return isShowViewCount;
        }

        public void setShowViewCount(boolean showViewCount) {
            isShowViewCount = showViewCount;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * Unlike the other string getters, a missing password becomes the display text 无 rather
         * than an empty string, so isEmpty() on the result is false and a caller checking for no
         * password has to compare with 无.
         */
        public String getWatchVideoPassword() {
            return watchVideoPassword == null ? "无" : watchVideoPassword;
        }

        public void setWatchVideoPassword(String watchVideoPassword) {
            this.watchVideoPassword = watchVideoPassword;
        }

        public String getVodUrl() {
            return vodUrl == null ? "" : vodUrl;
        }

        public void setVodUrl(String vodUrl) {
            this.vodUrl = vodUrl;
        }

        @Override
        public String toString() {
            // Builds a multi-line summary from the raw fields, not the null-safe getters, so
            // missing values print as null; the play addresses come from PlayUrlBean.toString,
            // inserted as their own lines.
            return "标题：" + name + "\n" +
                    "直播码：" + liveId + "\n" +
                    "推流地址: " + pushUrl + "\n" +
                    "推流状态: " + streamStatus + "\n" +
                    playUrl + "\n" +
                    "直播状态：" + videoStatus + "\n";
        }

        /**
         * The two pull addresses for the live stream, one per protocol.
         */
        public static class PlayUrlBean {

            private String hls;
            private String rtmp;

            public String getHls() {
                // Both getters map null to "", while toString uses the raw fields.
                return hls == null ? "" : hls;
            }

            public void setHls(String hls) {
                this.hls = hls;
            }

            public String getRtmp() {
                return rtmp == null ? "" : rtmp;
            }

            public void setRtmp(String rtmp) {
                this.rtmp = rtmp;
            }

            @Override
            public String toString() {
                return "拉流地址hls: " + hls + "\n" +
                        "拉流地址rtmp: " + rtmp;
            }
        }
    }
}
