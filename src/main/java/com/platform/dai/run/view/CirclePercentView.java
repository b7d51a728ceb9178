/*
 * Draws a progress ring sized to the largest square that fits inside the padding and centred in
 * the space left over; setPercentage stores the value and schedules a redraw, and onDraw clamps it
 * to 0..100 on each frame.
 */
package com.platform.dai.run.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the run's stop button: a faint full circle and, over it, an arc from the top
 * going clockwise over percentage (0..100) of the circle. ObjectAnimator drives it through the
 * "percentage" property.
 */
public class CirclePercentView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Not clamped when set: values outside 0..100 are kept as given and only limited when drawn.
     */
    private float percentage;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4dp in pixels, e.g. 12px at density 3; both paints share it so the arc
        // lies exactly over the track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(60, 255, 96, 15));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        // Round caps reach half a stroke past each end of the arc, so a small percentage still
        // shows rounded ends.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(255, 96, 15));
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so insetting the oval by half of it keeps the whole
        // ring inside the square.
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square: e.g. width 300, height 200 and no padding give size 200, left 50,
        // top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, trackPaint);
        // Starts at -90 degrees, the top; e.g. 25 sweeps 90 degrees to the right-hand side, and
        // 150 is drawn as a full 360.
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(100, percentage)) / 100, false, arcPaint);
    }
}
