/*
 * Holds the settings for one publish session (mode, live id, push URL, bit rate, names and screen)
 * and lets them pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and CREATOR rebuilds instances from a
 * Parcel through that constructor.
 */
package com.test.elive.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishSetting implements Parcelable {

    private int mMode;
    private String mLiveId;
    private String mUrl;
    /**
     * 码率
     */
    private int mBitRate;
    /**
     * 直播推流名称
     */
    private String name;

    public int getmBitRate() {
        return mBitRate;
    }

    public void setmBitRate(int mBitRate) {
        this.mBitRate = mBitRate;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public void setLiveId(String liveId) {
        this.mLiveId = liveId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    private String streamName;

    private int screen;

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public PublishSetting() {

    }

    /**
     * 判断是否为远程直播
     */
    public boolean isLivePush() {
        // Any live id other than "0" or the empty string counts as remote. That includes null,
        // because both checks call equals on the literals.
        return !"0".equals(mLiveId) && !"".equals(mLiveId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout. The Parcel constructor reads the ints and
        // strings back in exactly this sequence, so adding or moving a field means changing both
        // places together.
        dest.writeInt(this.mMode);
        dest.writeString(this.mLiveId);
        dest.writeString(this.mUrl);
        dest.writeInt(this.mBitRate);
        dest.writeString(this.name);
        dest.writeString(this.streamName);
        dest.writeInt(this.screen);
    }

    protected PublishSetting(Parcel in) {
        this.mMode = in.readInt();
        this.mLiveId = in.readString();
        this.mUrl = in.readString();
        this.mBitRate = in.readInt();
        this.name = in.readString();
        this.streamName = in.readString();
        this.screen = in.readInt();
    }

    /**
     * Used by Android to rebuild instances and arrays of this type when they are unparcelled.
     */
    public static final Parcelable.Creator<PublishSetting> CREATOR = new Parcelable.Creator<PublishSetting>() {
        public PublishSetting createFromParcel(Parcel source) {
            return new PublishSetting(source);
        }

        public PublishSetting[] newArray(int size) {
            return new PublishSetting[size];
        }
    };
}
