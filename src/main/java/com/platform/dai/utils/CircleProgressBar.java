package com.platform.dai.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The step ring of the step record page: a ring in the first colour and, over it, an arc in the
 * second colour from the top going clockwise for the steps out of the day's 6000-step goal (full at
 * 6000 and beyond). Colours are colour values, the width is in pixels.
 */
public class CircleProgressBar extends View {

    /**
     * The steps that complete the ring; the 走走 page calls a day with 6000 steps "今日已达标".
     */
    private static final int GOAL_STEPS = 6000;

    private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);
        firstPaint.setColor(Color.LTGRAY);
        secondPaint.setColor(Color.rgb(255, 96, 15));
        setCircleWidth((int) (8 * getResources().getDisplayMetrics().density));
    }

    public void setFirstColor(int color) {
        firstPaint.setColor(color);
        invalidate();
    }

    public void setSecondColor(int color) {
        secondPaint.setColor(color);
        invalidate();
    }

    public void setCircleWidth(int width) {
        firstPaint.setStrokeWidth(width);
        secondPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The step count.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = firstPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, firstPaint);
        float sweep = 360F * Math.max(0, Math.min(progress, GOAL_STEPS)) / GOAL_STEPS;
        canvas.drawArc(oval, -90, sweep, false, secondPaint);
    }
}
