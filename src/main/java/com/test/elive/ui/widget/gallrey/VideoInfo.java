package com.test.elive.ui.widget.gallrey;

/**
 * A local video from the media store: file path, display name and date.
 */
public class VideoInfo {
    public String path;
    public String name;
    public long time;

    /**
     * Values are stored as given, without checks.
     */
    public VideoInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
