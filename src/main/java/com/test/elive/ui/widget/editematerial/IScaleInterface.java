/*
 * Receives x and y offsets from HorizontalScaleTouch, ratio-adjusted in scale mode.
 */
package com.test.elive.ui.widget.editematerial;

public interface IScaleInterface {
    void scale(float dx,float dy);
}
