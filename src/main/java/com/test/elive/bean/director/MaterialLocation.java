package com.test.elive.bean.director;

/**
 * 素材位置: top-left corner and size of a material on the video canvas, in canvas pixels.
 */
public class MaterialLocation {
    protected int originX;
    protected int originY;
    protected int materialWidth;
    protected int materialHeight;

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public int getMaterialWidth() {
        return materialWidth;
    }

    /**
     * There are no setters for the size; only subclasses or classes in this package can set it
     * through the protected fields.
     */
    public int getMaterialHeight() {
        return materialHeight;
    }
}
