/*
 * Base for overlay editing widgets. The constructor inflates a subclass layout into the parent and
 * calls initView. setScaleInterface attaches a HorizontalScaleTouch to the subclass image, in drag
 * or ratio-locked mode by getType. Call setLayoutParams first, since it records that ratio.
 */
package com.test.elive.ui.widget.editematerial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class BaseEditeView {
    public BaseEditeView(Context context, int layoutId, ViewGroup parentView) {
        currentView = LayoutInflater.from(context).inflate(layoutId,null);
        parentView.addView(currentView);
        // initView runs before subclass field initializers, so fields it sets must have none.
        initView();
    }
    public View currentView;
    public abstract void initView();

    /**
     * 0 为拖动的view
     * 1 为放大和缩小
     */
    public abstract int getType();

    public abstract ImageView getImageView();
    private float scale;
    public void setScaleInterface(IScaleInterface scaleInterface){
        if (getType()==0){
            getImageView().setOnTouchListener(new HorizontalScaleTouch(scaleInterface,HorizontalScaleTouch.Type_Drag));
        }else {
            getImageView().setOnTouchListener(new HorizontalScaleTouch(scaleInterface,HorizontalScaleTouch.Type_Scal,scale));
        }
    }

    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        // Width over height: 200 by 100 gives 2.0, and a height of 0 gives Infinity or NaN.
        scale = params.width/((float)params.height);
        currentView.setLayoutParams(params);
    }
}
