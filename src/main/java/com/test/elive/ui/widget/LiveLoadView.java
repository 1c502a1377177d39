/*
 * Manages a loading overlay. The constructor inflates the load layout once into the given
 * container. show optionally sets the text, shows the container and starts the frame animation;
 * dismiss hides the container and stops it.
 */
package com.test.elive.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrito.elive.R;

/**
 * Loading overlay added to the given container; show reveals the whole container, dismiss hides
 * it.
 */
public class LiveLoadView {
    private ViewGroup contentView;
    private ImageView iv_loading;
    private TextView tv_stop;
    private AnimationDrawable mAnimationDrawable;

    public LiveLoadView(Context context, ViewGroup contentView) {
        this.contentView = contentView;
        // Inflated with no parent, so attributes on the layout's root are dropped and addView
        // gives it default layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.include_live_load,null);
        contentView.addView(view);
        iv_loading = (ImageView)view.findViewById(R.id.iv_loading);
        tv_stop  = (TextView) view.findViewById(R.id.tv_stop);
        // The loading image's background must be an AnimationDrawable or this cast throws; a
        // missing background leaves the field null, which show and dismiss skip.
        mAnimationDrawable = (AnimationDrawable) iv_loading.getBackground();
    }

    public void show(String text){

        // A null text keeps whatever text was shown before.
        if(text != null && tv_stop != null){
            tv_stop.setText(text);
        }

        if(contentView != null){
            contentView.setVisibility(View.VISIBLE);
        }

        if(mAnimationDrawable != null){
            mAnimationDrawable.start();
        }
    }

    public void dismiss(){
        if(contentView != null){
            contentView.setVisibility(View.GONE);
        }

        if(mAnimationDrawable != null){
            mAnimationDrawable.stop();
        }
    }

}
