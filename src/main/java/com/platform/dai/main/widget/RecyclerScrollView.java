/*
 * Takes over a touch gesture once the finger has moved vertically further than the system touch
 * slop from where it went down, so that a vertical drag starting on a child scrolls this view.
 * Every constructor reads the slop from ViewConfiguration for the given context before any touch
 * can arrive.
 */
package com.platform.dai.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {

    private int touchSlop;
    private int lastY;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }
    private void setSlop(Context context){
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }
    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }
    // Intercepts vertical moves beyond the touch slop so the scroll view wins over its children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, and lastY is set only on down, so each move is
                // measured from the start of the gesture: with a slop of 8, a down at 100 and a
                // move to 109 gives 9, which intercepts.
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getRawY();
                int diff = Math.abs(y - lastY);
                if (diff > touchSlop) {
                    return true;
                }
            // A move within the slop falls through to here and leaves the decision to ScrollView.
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
