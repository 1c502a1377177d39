/*
 * Keeps two rectangles in view coordinates: imageRect, where FIT_CENTER draws the bitmap, and
 * frame, the crop selection. resetFrame sets frame to the whole of imageRect whenever the bitmap
 * or the view size changes. A touch down picks a drag mode through hit. Each move passes the
 * finger's delta to drag, which keeps frame inside imageRect, and keeps the frame no smaller than
 * the minimum size while resizing. onDraw shades the picture outside frame, and getCroppedImage
 * maps frame back to bitmap pixels through the inverse of the fit scale.
 */
package com.test.elive.ui.widget.gallrey.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. The frame starts on the whole
 * picture; dragging a corner or an edge resizes it, dragging inside moves it, always within the
 * picture. getCroppedImage cuts the framed part out of the bitmap at full resolution.
 * Guidelines: 0 never, 1 while touching, 2 always (rule-of-thirds lines inside the frame).
 */
public class CropImageView extends ImageView {
    /**
     * Edge modes are bit flags, so a corner is the OR of two edges, e.g. LEFT | TOP = 6; NONE and
     * MOVE are used on their own.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * How far from an edge, in px (24 dp), a touch still grabs it.
     */
    private final float handle;
    /**
     * Smallest frame side while resizing, 40 dp; drag cuts it down to the picture's size when the
     * picture is smaller.
     */
    private final float minSize;
    private Bitmap bitmap;
    private int guidelines = 1;
    private int dragMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = 24 * density;
        minSize = 40 * density;
        // resetFrame works out the picture's place the way FIT_CENTER lays it out, so frame and
        // picture line up under this scale type.
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0x99FFFFFF);
        linePaint.setStrokeWidth(density);
        shadePaint.setColor(0x99000000);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // A new bitmap replaces any earlier selection with the whole picture.
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /** Where the fitted bitmap lies in the view, as FIT_CENTER places it. */
    private void resetFrame() {
        // With no bitmap or no room, imageRect and frame stay empty, and that turns off both touch
        // handling and frame drawing.
        imageRect.setEmpty();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap != null && vw > 0 && vh > 0) {
            // E.g. a 2000 x 1000 bitmap in 400 x 400 of content: scale is min(0.2, 0.4) = 0.2,
            // drawn 400 x 200, with the top offset by (400 - 200) / 2 = 100 plus padding.
            float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            float left = getPaddingLeft() + (vw - dw) / 2, top = getPaddingTop() + (vh - dh) / 2;
            imageRect.set(left, top, left + dw, top + dh);
        }
        frame.set(imageRect);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        if (imageRect.isEmpty()) {
            // If the view has not been laid out yet, the whole bitmap is returned uncropped.
            return bitmap;
        }
        // One scale serves both axes because the fit keeps the aspect ratio; e.g. 2000 / 400 = 5,
        // so a frame 100 px wide starting 40 px into the picture gives x 200 and w 500.
        float scale = bitmap.getWidth() / imageRect.width();
        // Clamping keeps the region inside the bitmap and at least 1 px each way, so createBitmap
        // always gets a rectangle that fits.
        int x = clamp(Math.round((frame.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((frame.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(frame.width() * scale), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(frame.height() * scale), 1, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a laid-out bitmap the view does not take touches.
        if (frame.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                // Only a touch on the frame or its handles claims the gesture; returning false for
                // the rest means the later moves of that gesture are not delivered here.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous event, not from the down point, so each step
                // is clamped against the frame as it is now.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    private int hit(float x, float y) {
        int mode = NONE;
        // The band around each edge reaches handle px past the frame on both sides, so a corner
        // can be grabbed slightly outside it.
        boolean inY = y > frame.top - handle && y < frame.bottom + handle;
        boolean inX = x > frame.left - handle && x < frame.right + handle;
        // Left is tested before right, and top before bottom, so on a frame smaller than two
        // handles a touch near both edges takes the left or the top one.
        if (inY && Math.abs(x - frame.left) < handle) mode |= LEFT;
        else if (inY && Math.abs(x - frame.right) < handle) mode |= RIGHT;
        if (inX && Math.abs(y - frame.top) < handle) mode |= TOP;
        else if (inX && Math.abs(y - frame.bottom) < handle) mode |= BOTTOM;
        // A touch inside the frame but outside every edge band moves the whole frame.
        if (mode == NONE && frame.contains(x, y)) mode = MOVE;
        return mode;
    }

    private void drag(float dx, float dy) {
        if (dragMode == MOVE) {
            // The move delta is clamped so the frame stops at the picture's border; e.g. a frame
            // 10 px right of imageRect.left limits dx to -10 at most leftward.
            dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
            dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        float minW = Math.min(minSize, imageRect.width()), minH = Math.min(minSize, imageRect.height());
        // Each edge stays between the picture's border and the opposite edge less the minimum
        // size; e.g. with right at 300 and minW 80, left can go no further than 220.
        if ((dragMode & LEFT) != 0)
            frame.left = Math.max(imageRect.left, Math.min(frame.right - minW, frame.left + dx));
        if ((dragMode & RIGHT) != 0)
            frame.right = Math.min(imageRect.right, Math.max(frame.left + minW, frame.right + dx));
        if ((dragMode & TOP) != 0)
            frame.top = Math.max(imageRect.top, Math.min(frame.bottom - minH, frame.top + dy));
        if ((dragMode & BOTTOM) != 0)
            frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + minH, frame.bottom + dy));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        int save = canvas.save();
        // The DIFFERENCE clip leaves the frame out, so only the picture around the selection is
        // shaded.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawRect(imageRect, shadePaint);
        canvas.restoreToCount(save);
        canvas.drawRect(frame, framePaint);
        // The lines sit at one and two thirds of the frame's width and height.
        if (guidelines == 2 || (guidelines == 1 && dragMode != NONE)) {
            for (int i = 1; i < 3; i++) {
                float gx = frame.left + frame.width() * i / 3, gy = frame.top + frame.height() * i / 3;
                canvas.drawLine(gx, frame.top, gx, frame.bottom, linePaint);
                canvas.drawLine(frame.left, gy, frame.right, gy, linePaint);
            }
        }
    }
}
