/*
 * Response shape for a list of live sessions: an outer code and msg around a DataBean holding two
 * counts and a list of LiveListBean entries. Each entry implements Parcelable, so it can be handed
 * between Android components, for example in an Intent extra. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Unlike LiveDetailBean, the entry
 * getters return raw values, so their string fields may be null.
 */
package com.test.elive.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LiveListsBean {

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

    @Override
    public String toString() {
        return "UrlListBean{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * totalLiveListCount and liveListCount are kept exactly as received; nothing here ties
     * liveListCount to liveList.size().
     */
    public static class DataBean {

        private int totalLiveListCount;
        private int liveListCount;
        private List<LiveListBean> liveList;

        public int getTotalLiveListCount() {
            return totalLiveListCount;
        }

        public void setTotalLiveListCount(int totalLiveListCount) {
            this.totalLiveListCount = totalLiveListCount;
        }

        public int getLiveListCount() {
            return liveListCount;
        }

        public void setLiveListCount(int liveListCount) {
            this.liveListCount = liveListCount;
        }

        /**
         * Returned as stored, so a caller iterating it needs a null check when the response had no
         * list.
         */
        public List<LiveListBean> getLiveList() {
            return liveList;
        }

        public void setLiveList(List<LiveListBean> liveList) {
            this.liveList = liveList;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "totalLiveListCount=" + totalLiveListCount +
                    ", liveListCount=" + liveListCount +
                    ", liveList=" + liveList +
                    '}';
        }

        /**
         * A subset of LiveDetailBean.DataBean without stream addresses, viewer counts, password or
         * the view-count flag, and with createdAt as a String.
         */
        public static class LiveListBean implements Parcelable {

            private String username;
            private String coverUrl;
            private String name;
            private String desc;
            private int liveId;
            private String videoStatus;
            private String createdAt;
            private int scaleOfShowOnLineViewer;
            private boolean isShowLiveDeatil;
            private boolean isShowComment;
            private boolean isShowELiveAd;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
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

            public String getDesc() {
                return desc;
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

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public int getScaleOfShowOnLineViewer() {
                return scaleOfShowOnLineViewer;
            }

            public void setScaleOfShowOnLineViewer(int scaleOfShowOnLineViewer) {
                this.scaleOfShowOnLineViewer = scaleOfShowOnLineViewer;
            }

            public boolean isShowLiveDeatil() {
                return isShowLiveDeatil;
            }

            public void setShowLiveDeatil(boolean showLiveDeatil) {
                isShowLiveDeatil = showLiveDeatil;
            }

            public boolean isShowComment() {
                return isShowComment;
            }

            public void setShowComment(boolean showComment) {
                isShowComment = showComment;
            }

            public boolean isShowELiveAd() {
                return isShowELiveAd;
            }

            public void setShowELiveAd(boolean showELiveAd) {
                isShowELiveAd = showELiveAd;
            }

            @Override
            public String toString() {
                // Omits the multiplier and the three flags, so two entries that print alike can
                // still differ.
                return "LiveListBean{" +
                        "username='" + username + '\'' +
                        ", coverUrl='" + coverUrl + '\'' +
                        ", name='" + name + '\'' +
                        ", desc='" + desc + '\'' +
                        ", liveId=" + liveId +
                        ", videoStatus='" + videoStatus + '\'' +
                        ", createdAt='" + createdAt + '\'' +
                        '}';
            }

            /**
             * Returns 0 because no field is a file descriptor, which is the only content flag
             * Parcelable defines.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes eleven fields in a fixed order: four strings, the live code, two more
             * strings, the multiplier, then the three flags. The Parcel constructor reads them
             * back by position, with no names, so adding, removing or reordering a field here
             * without the same change there shifts every later value.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.username);
                dest.writeString(this.coverUrl);
                dest.writeString(this.name);
                dest.writeString(this.desc);
                dest.writeInt(this.liveId);
                dest.writeString(this.videoStatus);
                dest.writeString(this.createdAt);
                dest.writeInt(this.scaleOfShowOnLineViewer);
                // Booleans go out as single bytes, 1 for true and 0 for false, since they are
                // written with writeByte.
                dest.writeByte(this.isShowLiveDeatil ? (byte) 1 : (byte) 0);
                dest.writeByte(this.isShowComment ? (byte) 1 : (byte) 0);
                dest.writeByte(this.isShowELiveAd ? (byte)1 : (byte)0);
            }

            /**
             * Leaves every field at its default: null strings, 0 numbers and false flags.
             */
            public LiveListBean() {
            }

            /**
             * Mirrors writeToParcel step for step; a string written as null reads back as null.
             */
            protected LiveListBean(Parcel in) {
                this.username = in.readString();
                this.coverUrl = in.readString();
                this.name = in.readString();
                this.desc = in.readString();
                this.liveId = in.readInt();
                this.videoStatus = in.readString();
                this.createdAt = in.readString();
                this.scaleOfShowOnLineViewer = in.readInt();
                // Any nonzero byte counts as true, so the 1 written above reads back as true and
                // the 0 reads back as false.
                this.isShowLiveDeatil = in.readByte() != 0;
                this.isShowComment = in.readByte() != 0;
                this.isShowELiveAd = in.readByte() != 0;
            }

            /**
             * Android looks up this public static field named CREATOR to rebuild entries;
             * createFromParcel delegates to the protected constructor.
             */
            public static final Parcelable.Creator<LiveListBean> CREATOR = new Parcelable.Creator<LiveListBean>() {
                @Override
                public LiveListBean createFromParcel(Parcel source) {
                    return new LiveListBean(source);
                }

                @Override
                public LiveListBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null.
                    return new LiveListBean[size];
                }
            };
        }
    }
}
