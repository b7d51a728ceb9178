package com.platform.dai.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.galnelor.run.R;

/**
 * The step ring of the 走走 page: the step record's ring in the page's colours, a light grey ring
 * with an arc in zouzoutitle for today's steps.
 */
public class CircleProgress extends CircleProgressBar {

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFirstColor(Color.rgb(238, 238, 238));
        setSecondColor(ContextCompat.getColor(context, R.color.zouzoutitle));
    }

    /**
     * Today's step count.
     */
    public void setValue(int value) {
        setProgress(value);
    }
}
