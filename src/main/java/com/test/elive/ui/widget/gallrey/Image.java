package com.test.elive.ui.widget.gallrey;

/**
 * A picture from the gallery; path may be replaced by a cropped copy.
 */
public class Image {
    /**
     * Not final, so later holders of this object see the cropped path.
     */
    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
