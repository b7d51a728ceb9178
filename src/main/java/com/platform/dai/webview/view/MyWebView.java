/*
 * A WebView that, on each touch-down at the top of the page, nudges the scroll offset to one pixel
 * before handling the touch normally. It also stores a ViewGroup for callers to read back.
 */
package com.platform.dai.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MyWebView extends WebView {

    private ViewGroup viewGroup;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press while scrollY is 0 (or below) first moves the view to y = 1, so the gesture
            // never begins at offset zero.
            if (getScrollY() <= 0)
                scrollTo(0, 1);
        }
        return super.onTouchEvent(event);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
