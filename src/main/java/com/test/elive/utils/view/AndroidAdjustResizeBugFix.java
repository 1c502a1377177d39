package com.test.elive.utils.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * adjustResize does nothing for a full-screen or translucent-status window: this shrinks the
 * content view to the part the soft keyboard leaves visible, and restores it when the keyboard
 * hides. Call after setContentView.
 */
public class AndroidAdjustResizeBugFix {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private final boolean underStatusBar;
    private int usableHeightPrevious;

    /**
     * underStatusBar: the content starts at the top of the screen (translucent status bar), so the
     * status bar height belongs to the usable height.
     */
    public static void assistActivity(Activity activity, boolean underStatusBar) {
        // The instance stays reachable through the listener it registers, for as long as the view
        // tree holds it.
        new AndroidAdjustResizeBugFix(activity, underStatusBar);
    }

    private AndroidAdjustResizeBugFix(Activity activity, boolean underStatusBar) {
        this.underStatusBar = underStatusBar;
        // The first child of the content frame is the layout from setContentView, so it must
        // already be set.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Under a translucent status bar the content starts at 0, so bottom is the usable height;
        // otherwise the status bar above, r.top, is taken off.
        int usableHeightNow = underStatusBar ? r.bottom : r.bottom - r.top;
        // Acts only when the visible height changed; requestLayout causes another global layout,
        // and this check stops that from looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // Losing more than a quarter of the screen is taken as the keyboard being shown.
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                // For example, root 1920 and visible 1100: 820 is more than 480, so the content is
                // set to 1100 high.
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
