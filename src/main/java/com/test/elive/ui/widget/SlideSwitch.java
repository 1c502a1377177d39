/*
 * Keeps one state flag, isOpen, and a knobOffset that is -1 except during a drag. onDraw puts the
 * knob at knobOffset when it is set, otherwise at the end that matches isOpen. onTouchEvent either
 * tracks a drag once it passes the touch slop or, for a short touch, calls performClick, and both
 * paths end in setState. setState resets the offset, redraws, and notifies the listener only when
 * the state really changes. While slideable is false or the view is disabled, touches and clicks
 * are ignored and the switch is drawn at half alpha.
 */
package com.test.elive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.valrito.elive.R;

/**
 * On/off switch: a rounded track with a round knob. A tap toggles it, a drag moves the knob and
 * the side it is let go on decides. The start state comes from the ss_isOpen attribute. Every
 * change of state, by touch or by setState, is reported to the SlideListener.
 */
public class SlideSwitch extends View {
    private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
    private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;
    private boolean isOpen;
    private boolean slideable = true;
    private SlideListener listener;
    private float downX, knobOffset = -1;
    private boolean dragging;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch);
        isOpen = a.getBoolean(R.styleable.SlideSwitch_ss_isOpen, false);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public interface SlideListener {
        void open();

        void close();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        invalidate();
    }

    public boolean getState() {
        return isOpen;
    }

    public void setState(boolean open) {
        // Cleared before the equality check, so a drag that ends on the side it started from still
        // snaps the knob back to its end.
        knobOffset = -1;
        invalidate();
        if (isOpen == open) {
            return;
        }
        isOpen = open;
        if (listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Only a usable switch toggles, but super.performClick runs in either case, so any click
        // listener is still called.
        if (slideable && isEnabled()) {
            setState(!isOpen);
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable || !isEnabled()) {
            return false;
        }
        // The distance the knob's left edge can travel: the track width less the knob's diameter,
        // which is the height; e.g. 50 x 28 dp at density 2 gives 100 - 56 = 44 px.
        float range = getWidth() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the touch slop, the gesture stays a drag for the
                // rest of the touch, even if the finger comes back.
                if (dragging || Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    float start = isOpen ? range : 0;
                    // The knob follows the finger from its resting end, clamped to 0..range; e.g.
                    // an open switch with range 44 dragged 30 px left gives 14.
                    knobOffset = Math.max(0, Math.min(range, start + event.getX() - downX));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The half the knob is let go in decides; with range 44, an offset of 23 opens
                    // and 22 or less closes.
                    setState(knobOffset > range / 2);
                } else {
                    // A touch that never passed the slop counts as a tap.
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drag and redraws the knob at its resting end without changing
                // the state.
                knobOffset = -1;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 50 x 28 dp.
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets an exact layout size win and caps the default to an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = h / 2;
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        // setColor also replaces the alpha, so the alpha has to be set after it.
        paint.setAlpha(slideable && isEnabled() ? 255 : 128);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float offset = knobOffset >= 0 ? knobOffset : (isOpen ? w - h : 0);
        paint.setColor(Color.WHITE);
        // The knob is inset from the track edge by h / 15, but by at least 2 px; e.g. h 56 gives a
        // radius of 28 - 3.73.
        canvas.drawCircle(offset + radius, radius, radius - Math.max(2, h / 15), paint);
    }
}
