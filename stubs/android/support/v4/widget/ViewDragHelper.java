// Stand-in for the Android support library's ViewDragHelper (not the real library): drags a child of
// a ViewGroup with the finger, asking the Callback which child may move and where, and settles a
// released child to a spot with a scroller.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        /** Which child to hit-test at drawing-order index; the topmost is asked first. */
        public int getOrderedChildIndex(int index) {
            return index;
        }
    }

    private final ViewGroup mParent;
    private final Callback mCallback;
    private final int mTouchSlop;
    private final int mMaxVelocity;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private View mCapturedView;
    private int mState = STATE_IDLE;
    private int mPointerId = -1;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent, sensitivity, cb);
    }

    private ViewDragHelper(ViewGroup parent, float sensitivity, Callback callback) {
        mParent = parent;
        mCallback = callback;
        ViewConfiguration vc = ViewConfiguration.get(parent.getContext());
        // A higher sensitivity starts a drag after a shorter move.
        mTouchSlop = (int) (vc.getScaledTouchSlop() / sensitivity);
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(parent.getContext());
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        handle(ev, true);
        return mState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        handle(ev, false);
    }

    private void handle(MotionEvent ev, boolean intercepting) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
            mPointerId = ev.getPointerId(0);
            mDownX = mLastX = ev.getX();
            mDownY = mLastY = ev.getY();
        }
        int index = ev.findPointerIndex(mPointerId);
        if (index < 0) {
            return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX(index);
        float y = ev.getY(index);
        // Only the first pointer of the gesture is followed here, since pointer-down and
        // pointer-up actions are not handled; the support library tracks each pointer and can hand
        // the drag to another one.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                View child = findTopChildUnder((int) x, (int) y);
                // Outside an intercept a touch takes its child at once; an intercept waits for a
                // drag, unless the child is still settling.
                if (!intercepting || (mState == STATE_SETTLING && child == mCapturedView)) {
                    tryCapture(child);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the finger has moved farther than the slop from the down
                // point in a straight line; the support library also asks the Callback for the
                // child's drag range and starts no drag along an axis whose range is zero.
                if (mState != STATE_DRAGGING && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    tryCapture(findTopChildUnder((int) mDownX, (int) mDownY));
                }
                if (mState == STATE_DRAGGING) {
                    dragBy((int) (x - mLastX), (int) (y - mLastY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mState == STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    release(mVelocityTracker.getXVelocity(mPointerId), mVelocityTracker.getYVelocity(mPointerId));
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAGGING) {
                    release(0, 0);
                }
                cancel();
                break;
        }
    }

    private void cancel() {
        mPointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            View child = mParent.getChildAt(mCallback.getOrderedChildIndex(i));
            if (child != null && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void tryCapture(View child) {
        if (child != null && mCallback.tryCaptureView(child, mPointerId)) {
            mScroller.abortAnimation();
            mCapturedView = child;
            mState = STATE_DRAGGING;
        }
    }

    private void dragBy(int dx, int dy) {
        // Only whole pixels moved are used up, so slow moves still add up.
        mLastX += dx;
        mLastY += dy;
        int oldLeft = mCapturedView.getLeft();
        int oldTop = mCapturedView.getTop();
        int left = mCallback.clampViewPositionHorizontal(mCapturedView, oldLeft + dx, dx);
        int top = mCallback.clampViewPositionVertical(mCapturedView, oldTop + dy, dy);
        mCapturedView.offsetLeftAndRight(left - oldLeft);
        mCapturedView.offsetTopAndBottom(top - oldTop);
    }

    private void release(float xvel, float yvel) {
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        // The callback may have started settling; otherwise the child stays where it was let go.
        if (mState == STATE_DRAGGING) {
            mState = STATE_IDLE;
            mCapturedView = null;
        }
    }

    /** Moves the captured child to (finalLeft, finalTop) over the next frames; see continueSettling. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        // Unlike the support library, which throws IllegalStateException when this is called
        // outside Callback.onViewReleased, this stub accepts the call whenever a child is
        // captured.
        if (mCapturedView == null) {
            return false;
        }
        int dx = finalLeft - mCapturedView.getLeft();
        int dy = finalTop - mCapturedView.getTop();
        if (dx == 0 && dy == 0) {
            mState = STATE_IDLE;
            mCapturedView = null;
            return false;
        }
        // The settle time here grows only with distance, up to 600 ms; the support library also
        // takes the release velocity into account.
        mScroller.startScroll(mCapturedView.getLeft(), mCapturedView.getTop(), dx, dy,
                Math.min(600, 100 + (int) Math.hypot(dx, dy)));
        mState = STATE_SETTLING;
        return true;
    }

    /** One settling step, called from the parent's computeScroll; true while more steps remain. */
    public boolean continueSettling(boolean deferCallbacks) {
        // deferCallbacks is ignored in this stub; the support library uses it to post the change
        // to the idle state instead of making it at once.
        if (mState != STATE_SETTLING) {
            return false;
        }
        boolean more = mScroller.computeScrollOffset();
        mCapturedView.offsetLeftAndRight(mScroller.getCurrX() - mCapturedView.getLeft());
        mCapturedView.offsetTopAndBottom(mScroller.getCurrY() - mCapturedView.getTop());
        if (!more) {
            mState = STATE_IDLE;
            mCapturedView = null;
        }
        return more;
    }
}
