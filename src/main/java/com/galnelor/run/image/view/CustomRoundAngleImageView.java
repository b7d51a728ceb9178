/*
 * Draws the image into an offscreen layer, then erases everything outside the shape that addShape
 * gives. Subclasses therefore change only the shape. The path is rebuilt on each draw from the
 * current size, so a resize needs no extra bookkeeping.
 */
package com.galnelor.run.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView with rounded corners (10dp): the corners outside the rounding are left transparent,
 * whatever image or scale type it shows.
 */
public class CustomRoundAngleImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 10;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the 10dp radius to pixels once; on a screen of density 3 it is 30 px.
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        // CLEAR makes every pixel the paint covers transparent, whatever colour the paint has.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With a zero side there is nothing to draw, and the layer below would have no area.
        if (width == 0 || height == 0) {
            return;
        }
        // The separate layer keeps CLEAR from erasing what lies beneath the view; restoreToCount
        // composites the cut image back.
        int save = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        outside.reset();
        addShape(outside, width, height);
        // Inverse fill turns the shape into its complement, so drawing it clears only what lies
        // outside the shape.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(save);
    }

    /** The part of the view that stays visible. */
    protected void addShape(Path shape, int width, int height) {
        bounds.set(0, 0, width, height);
        shape.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }
}
