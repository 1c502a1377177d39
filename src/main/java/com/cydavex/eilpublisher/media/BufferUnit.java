package com.cydavex.eilpublisher.media;

/**
 * One media sample passed between capture, encoders and native code: the bytes, how many of them
 * are valid, times in ms and MediaCodec buffer flags. The native encoders read and write these
 * fields by name.
 */
public class BufferUnit {
    /**
     * Renaming any field breaks the native access by name, which the Java compiler cannot detect.
     */
    private byte[] data;
    private int length;
    private long pts;
    /**
     * dts has no Java setter; native code writes it by field name.
     */
    private long dts;
    private int flags;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public long getDts() {
        return dts;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
