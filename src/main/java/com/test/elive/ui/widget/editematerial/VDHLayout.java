/*
 * Lays out one editable child view for each non-null material bean and lets the user drag those
 * children with ViewDragHelper, writing each released position back into its bean in video
 * coordinates. setPoints stores the list, rebuilds the children through addViews and posts a
 * delayed requestLayout. Every onLayout then places the children from their beans' origin and
 * size, converted from video to screen units. The drag callbacks record the clamped position in
 * newLeft/newTop and set isDrag; onViewReleased snaps that position inside the padding, animates
 * the child there and finds its bean by skipping null entries.
 */
package com.test.elive.ui.widget.editematerial;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.test.elive.bean.director.MaterialEditeBean;

import java.util.ArrayList;

/**
 * 可拖动的素材编辑布局
 */
public class VDHLayout extends RelativeLayout {
    /**
     * Created in the constructor with sensitivity 1.0; both touch hooks and computeScroll delegate
     * to it.
     */
    private ViewDragHelper mDragger;
    /**
     * Last clamped position from the clamp callbacks, read only when the child is released.
     */
    private int newLeft;
    private int newTop;
    /**
     * Flipped by onOffDrag and checked only when a capture starts, so a drag already in progress
     * is not stopped.
     */
    private boolean isAllowDrag = true;
    /**
     * Set by either clamp callback and cleared on release, so a tap that never moved the child
     * changes neither its position nor its bean.
     */
    private boolean isDrag;
    /**
     * Shared with callers through getPoints; drags and scale callbacks change its beans in place.
     */
    private ArrayList<MaterialEditeBean> points;
    /**
     * Used only for the delayed requestLayout in setPoints; its pending callbacks are dropped on
     * detach.
     */
    private Handler handler = new Handler();
    /**
     * Holds the index that ViewDragHelper last passed to getOrderedChildIndex while looking for
     * the child under the touch.
     */
    public int currentIndex;
    /**
     * 屏幕宽高
     */
    public int screenWidth;
    public int screenHeight;

    public VDHLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Screen size is read once from the default display, not from this view's measured size,
        // and every coordinate conversion below uses it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        mDragger = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View view, int pointerId) {
                // Children can be captured only while onOffDrag leaves dragging on.
                return isAllowDrag;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Accepts any left position from one full child width past the left padding;
                // onViewReleased pulls the child back inside afterwards.
                final int leftBound = getPaddingLeft() - child.getWidth();
                final int rightBound = getWidth() - leftBound;
                newLeft = Math.min(Math.max(left, leftBound), rightBound);
                isDrag = true;
                return newLeft;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same rule as the horizontal clamp, measured from the top padding and the child's
                // height.
                final int topBound = getPaddingTop() - child.getHeight();
                final int bottomBound = getHeight() - topBound;
                newTop = Math.min(Math.max(top, topBound), bottomBound);
                isDrag = true;
                return newTop;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (isDrag) {
                    int x = 0;
                    int y = 0;
                    isDrag = false;
                    // Example with width 1080, no padding and a 200-wide child: newLeft -50 snaps
                    // to 0, newLeft 900 (at least 880) snaps to 880, and newLeft 400 stays.
                    if (newLeft <= getPaddingLeft()) {
                        x = getPaddingLeft();
                    } else if (newLeft >= (getWidth() - (releasedChild.getWidth() + getPaddingRight()))) {
                        x = getWidth() - releasedChild.getWidth() - getPaddingRight();
                    } else {
                        x = newLeft;
                    }
                    if (newTop <= getPaddingTop()) {
                        y = getPaddingTop();
                    } else if (newTop >= (getHeight() - (releasedChild.getHeight() + getPaddingBottom()))) {
                        y = getHeight() - releasedChild.getHeight() - getPaddingBottom();
                    } else {
                        y = newTop;
                    }
                    // Only starts the animation; computeScroll moves the child step by step until
                    // it reaches x, y.
                    mDragger.settleCapturedViewAt(x, y);
                    // currentIndex comes from getOrderedChildIndex and counts children; null beans
                    // have no child, as in reViewLocation, so they are skipped to find its bean.
                    int index = currentIndex;
                    for (int i = 0; points != null && i <= index && i < points.size(); i++) {
                        if (points.get(i) == null) {
                            index++;
                        }
                    }
                    if (points != null && index < points.size()) {
                        MaterialEditeBean bean = points.get(index);
                        // Stores the origin in the bean's units, e.g. screenWidth 1080,
                        // bean.screenWidth 1920, x 540 gives 540 × 1920 / 1080 = 960.
                        points.get(index).setOriginX(screenToVideoX(x, bean.screenWidth));
                        points.get(index).setOriginY(screenToVideoY(y, bean.screenHeight));
                    }
                    // Schedules a redraw so that computeScroll runs and the settle animation
                    // begins.
                    invalidate();
                }
            }

            @Override
            public int getOrderedChildIndex(int index) {
                currentIndex = index;
                return super.getOrderedChildIndex(index);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hands the intercept decision to the helper so it can take over a drag from a child.
        return mDragger.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so this layout keeps getting the rest of the gesture; an exception
        // from the helper is only printed.
        try {
            try {
                mDragger.processTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return true;
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the child one step and returns true while the animation is
        // unfinished; each invalidate brings another computeScroll.
        if (mDragger.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the RelativeLayout placement and replaces it with the bean positions, so
        // every layout pass puts the children back where their beans say.
        reViewLocation();
    }

    /**
     * 重新设置位置
     */
    private void reViewLocation() {
        if (points != null && points.size() > 0) {
            int childIndex = 0;
            for (int i = 0; i < points.size(); i++) {
                // Beans that are null get no view in addViews, so they take no child here either.
                MaterialEditeBean bean = points.get(i);
                // childIndex moves on only for non-null beans, which keeps it matched with the
                // views that addViews creates.
                View childView = bean == null ? null : getChildAt(childIndex++);
                if (childView != null) {
                    // Origin and size all go through the same video-to-screen scale, so a bean's
                    // area keeps its proportions on screen.
                    int left = videoToScreenX(bean.getOriginX(), bean.screenWidth);
                    int top = videoToScreenY(bean.getOriginY(), bean.screenHeight);
                    int width = videoToScreenX(bean.getMaterialWidth(), bean.screenWidth);
                    int height = videoToScreenY(bean.getMaterialHeight(), bean.screenHeight);
                    childView.layout(left, top, left + width, top + height);
                }
            }
        }
    }

    public void setPoints(ArrayList<MaterialEditeBean> points) {
        this.points = points;
        // Rebuilds the children right away, but they are positioned only in the layout pass
        // requested 300 ms later, or in any earlier one.
        addViews();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 300);
    }

    /**
     * 根据素材类型添加view
     */
    private void addViews() {
        if (points != null) {
            // Old children are removed so that child order follows list order; the index i handed
            // on is the list position and counts null entries.
            removeAllViews();
            for (int i = 0; i < points.size(); i++) {
                MaterialEditeBean bean = points.get(i);
                if (bean != null) {
                    // The type value picks the view class; any value other than 1, 2 or 3 gets an
                    // EditeTextView.
                    if (bean.getType() == 1) {
                        addChildView(new EditePipView(getContext(), this), bean, i);
                    } else if (bean.getType() == 3) {
                        addChildView(new EditeQrCodeView(getContext(), this), bean, i);
                    } else if (bean.getType() == 2) {
                        addChildView(new EditeWaterMarkView(getContext(), this), bean, i);
                    } else {
                        addChildView(new EditeTextView(getContext(), this), bean, i);
                    }
                }
            }
        }
    }

    /**
     * 添加视图位置视图
     *
     * @param baseEditeView
     * @param bean
     * @param index
     */
    public void addChildView(final BaseEditeView baseEditeView, final MaterialEditeBean bean, final int index) {
        // The initial size is the bean's material size converted to screen pixels.
        LayoutParams layoutParams = new LayoutParams(videoToScreenX(bean.getMaterialWidth(), bean.screenWidth),
                videoToScreenY(bean.getMaterialHeight(), bean.screenHeight));
        baseEditeView.setLayoutParams(layoutParams);
        baseEditeView.setScaleInterface(new IScaleInterface() {
            @Override
            public void scale(float x, float y) {
                // Views of type 0 report only a horizontal move; all other types report both axes.
                if (baseEditeView.getType() == 0) {
                    if (points != null && index < points.size()) {
                        // Here index is already the list position, so the bean is read directly,
                        // with no skipping of null entries.
                        points.get(index).setMoveX(screenToVideoX((int) x, bean.screenWidth));
                    }
                } else {
                    if (points != null && index < points.size()) {
                        points.get(index).setMoveXY(screenToVideoX((int) x, bean.screenWidth), screenToVideoY((int) y, bean.screenHeight));
                    }
                }
                // Builds the layout params again from the bean's current material size after the
                // move values have been written.
                LayoutParams layoutParams = new LayoutParams(videoToScreenX(bean.getMaterialWidth(), bean.screenWidth),
                        videoToScreenY(bean.getMaterialHeight(), bean.screenHeight));
                baseEditeView.setLayoutParams(layoutParams);
            }
        });
    }

    public ArrayList<MaterialEditeBean> getPoints() {
        return points;
    }

    /**
     * Each call inverts the flag, so two calls restore the previous state.
     */
    public void onOffDrag() {
        this.isAllowDrag = !isAllowDrag;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 视频坐标转换成屏幕坐标
     *
     * @param x
     * @param videoX
     * @return
     */
    public int videoToScreenX(int x, int videoX) {
        // Example: screenWidth 1080, videoX 1920, x 960 gives 960 × 0.5625 = 540; the cast
        // truncates any fraction.
        double per = screenWidth / ((double) videoX);
        return (int) (x * per);
    }

    public int videoToScreenY(int y, int videoY) {
        double per = screenHeight / ((double) videoY);
        return (int) (y * per);
    }

    /**
     * 屏幕坐标转换成视频坐标
     *
     * @param x
     * @param videoX
     * @return
     */
    public int screenToVideoX(int x, int videoX) {
        // Inverse of videoToScreenX; since both directions truncate, a round trip can lose a unit.
        double per = videoX / ((double) screenWidth);
        return (int) (x * per);
    }

    public int screenToVideoY(int y, int videoY) {
        double per = videoY / ((double) screenHeight);
        return (int) (y * per);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops the pending requestLayout from setPoints so it does not run on a detached
            // view.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
