/*
 * Keeps one looping translationY animation on the view itself, started when the view is both
 * attached and shown and cancelled otherwise; the attach and visibility callbacks route through
 * one check, so the animation does not keep running while detached or hidden.
 */
package com.platform.dai.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * A coin bubble that floats: while it is on screen and visible it drifts 6dp up and down again,
 * 1.5 s each way, with everything inside it (the coin image and its TextViews).
 */
public class DongHuaImageView extends RelativeLayout {

    private static final float FLOAT_DP = 6;
    private static final long HALF_PERIOD_MS = 1500;

    /**
     * Null whenever nothing runs; startFloating and stopFloating use it as the on/off flag, so
     * repeated callbacks neither stack animators nor cancel twice.
     */
    private ObjectAnimator floatAnimator;

    public DongHuaImageView(Context context) {
        this(context, null);
    }

    public DongHuaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DongHuaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view still counts as attached during this callback, so updateAnimation would restart
        // the float; it is stopped directly instead.
        stopFloating();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks every ancestor's visibility, so hiding a parent stops the float too.
        if (isAttachedToWindow() && isShown()) {
            startFloating();
        } else {
            stopFloating();
        }
    }

    private void startFloating() {
        if (floatAnimator != null) {
            return;
        }
        float distance = FLOAT_DP * getResources().getDisplayMetrics().density;
        // One pass moves from rest to distance pixels up, e.g. 18px at density 3; REVERSE brings
        // it back, so a full up-and-down cycle takes 3 s.
        floatAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -distance);
        floatAnimator.setDuration(HALF_PERIOD_MS);
        floatAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        floatAnimator.start();
    }

    private void stopFloating() {
        if (floatAnimator == null) {
            return;
        }
        floatAnimator.cancel();
        floatAnimator = null;
        // Cancelling leaves the view wherever it was mid-drift, so it is put back at rest.
        setTranslationY(0);
    }
}
