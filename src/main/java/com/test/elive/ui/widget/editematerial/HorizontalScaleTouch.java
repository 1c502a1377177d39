/*
 * Turns touch moves on a handle into offsets for an IScaleInterface. ACTION_DOWN records the start
 * point, and each ACTION_MOVE reports the total offset from it, not the step since the last move.
 * Drag mode forwards that offset unchanged, while scale mode reshapes it through operationScale to
 * keep the ratio. onTouch returns true for every event, so the view consumes the whole gesture.
 */
package com.test.elive.ui.widget.editematerial;

import android.view.MotionEvent;
import android.view.View;

public class HorizontalScaleTouch implements View.OnTouchListener {
    public static final int Type_Drag = 0;
    public static final int Type_Scal = 1;
    private IScaleInterface scaleInterface;
    private int mode = 0;
    private float scale;

    public HorizontalScaleTouch(IScaleInterface scaleInterface,int mode) {
        this.scaleInterface = scaleInterface;
        this.mode = mode;
    }

    public HorizontalScaleTouch(IScaleInterface scaleInterface,int mode ,float scale) {
        this.scaleInterface = scaleInterface;
        this.mode = mode;
        this.scale = scale;
    }

    float downX;
    float downY;

    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaleInterface != null) {
                    if (mode == Type_Drag) {
                        scaleInterface.scale(event.getX() - downX, event.getY() - downY);
                    } else {
                        operationScale(event.getX() - downX, event.getY() - downY);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Acts only when both offsets share a sign; mixed signs or a zero report nothing. The
     * larger-magnitude offset drives and the other follows the ratio: with scale 2, dx 30 and dy
     * 10 give 30 and 15, and dx -10 and dy -30 give -60 and -30.
     */
    public void operationScale(float dx, float dy) {
        float resultX = 0;
        float resultY = 0;
        if (dx > 0 && dy > 0) {
            if (dx >= dy) {
                resultX = dx;
                resultY = dx / scale;
            } else if (dy > dx) {
                resultY = dy;
                resultX = dy * scale;
            }
        } else if (dx < 0 && dy < 0) {
            if (dx >= dy) {
                resultY = dy;
                resultX = dy * scale;
            } else if (dy > dx) {
                resultX = dx;
                resultY = dx / scale;
            }
        }
        if (resultX != 0 || resultY != 0) {
            if (scaleInterface != null) {
                scaleInterface.scale(resultX, resultY);
            }
        }
    }
}
