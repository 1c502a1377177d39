/*
 * Slides the head view up out of sight, or back down, with a 300 ms translationY animation, but
 * only when no console panel is open. The view's visibility is flipped when the animation ends.
 */
package com.test.elive.control;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.test.elive.common.BaseSingleton;
import com.test.elive.common.type.IConsoleType;
import com.test.elive.utils.DensityUtil;

public class LiveHeadControl extends BaseSingleton {
    public static LiveHeadControl get() {
        return getSingleton(LiveHeadControl.class);
    }

    /**
     * Set while an animation runs, so repeated calls are ignored until onAnimationEnd clears it.
     */
    private boolean isHeadAnimator = false;

    public void setHeadState(Context context, final View head, int type) {
        if (!isHeadAnimator) {
            if (type == IConsoleType.CONSOLE_NULL) {
                isHeadAnimator = true;
                ObjectAnimator animator;
                // The slide distance is 45 dp, converted to pixels by DensityUtil for this
                // context.
                int ynum = DensityUtil.dip2px(context, 45);
                // The direction comes from the visibility at the start: a visible head moves from
                // 0 to -ynum, and a hidden one moves from -ynum back to 0.
                if (head.getVisibility() == View.VISIBLE) {
                    animator = ObjectAnimator.ofFloat(head, "translationY", 0, -ynum);
                } else {
                    animator = ObjectAnimator.ofFloat(head, "translationY", -ynum, 0);
                }
                animator.setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility changes only after the slide, so a visible head stays shown
                        // while it moves up and only then becomes GONE.
                        if (head.getVisibility() == View.VISIBLE) {
                            head.setVisibility(View.GONE);
                        } else {
                            head.setVisibility(View.VISIBLE);
                        }
                        isHeadAnimator = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }

    }
}
