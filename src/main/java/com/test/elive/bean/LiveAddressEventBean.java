/*
 * Holds one live address as a mutable bean that can travel in intents as a Parcelable. The event
 * code comes from the constructor, so it is not written to the parcel and is restored by creating
 * a new bean. The fields are written and read back in one fixed order.
 */
package com.test.elive.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.test.elive.common.type.IEventCode;

/**
 * The chosen live address, event code 16777219. type 19922944 is a typed rtmp url, 19922945 a
 * channel picked by liveId (url and streamName are filled in later). Stored as JSON and passed in
 * intents.
 */
public class LiveAddressEventBean extends BaseEventBean implements Parcelable {
    private int type;
    private String name;
    private String url;
    private int liveId;
    private String streamName;

    /**
     * Every instance, including those rebuilt from a parcel, gets the live-address event code
     * here.
     */
    public LiveAddressEventBean() {
        super(IEventCode.EVENT_LIVE_ADDRESS);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, name, url, liveId, streamName. createFromParcel reads in exactly
        // this order, so a field added or moved must change both methods the same way.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(liveId);
        dest.writeString(streamName);
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild beans on the receiving side.
     */
    public static final Creator<LiveAddressEventBean> CREATOR = new Creator<LiveAddressEventBean>() {
        @Override
        public LiveAddressEventBean createFromParcel(Parcel in) {
            // Uses the no-argument constructor so the event code is set, then assigns the fields
            // directly in the order they were written.
            LiveAddressEventBean bean = new LiveAddressEventBean();
            bean.type = in.readInt();
            bean.name = in.readString();
            bean.url = in.readString();
            bean.liveId = in.readInt();
            bean.streamName = in.readString();
            return bean;
        }

        @Override
        public LiveAddressEventBean[] newArray(int size) {
            return new LiveAddressEventBean[size];
        }
    };
}
