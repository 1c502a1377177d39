/*
 * Draws a battery gauge from two fields, power and charging. Each setter stores its value and
 * calls invalidate, so onDraw repaints, and onDraw works out every size from the current view
 * width and height.
 */
package com.test.elive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal battery icon: an outline with a small head on the right, filled to the power level.
 * The fill is green, red at 20% and below, and yellow while charging.
 */
public class BatteryViewSelf extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int power = 100;
    private boolean charging;

    public BatteryViewSelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        // Clamped to 0..100 so the fill width in onDraw never goes negative or past the body; e.g.
        // 130 becomes 100 and -5 becomes 0.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The stroke scales with the height but is never thinner than 1 px; e.g. a 40 px high view
        // gets a 4 px stroke.
        float stroke = Math.max(1f, h / 10f);
        float headW = w / 10f;
        float bodyW = w - headW;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke because a stroke is centred on the outline, so the whole line
        // stays inside the view.
        rect.set(stroke / 2, stroke / 2, bodyW - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyW, h / 4, w, h * 3 / 4, paint);
        paint.setColor(charging ? Color.YELLOW : power <= 20 ? Color.RED : Color.GREEN);
        float inner = stroke * 2;
        // The fill is inset by two strokes and grows linearly with power; e.g. bodyW 90, stroke 4
        // and power 50 fill from 8 to 8 + 74 * 0.5 = 45.
        rect.set(inner, inner, inner + (bodyW - inner * 2) * power / 100f, h - inner);
        canvas.drawRect(rect, paint);
    }
}
