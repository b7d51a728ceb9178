/*
 * A retry panel inflated from its own layout whose button calls a single callback that the owner
 * supplies. All constructors lead to the three-argument one, which inflates the layout and wires
 * the button.
 */
package com.platform.dai.webview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.platform.dai.R;

public class ErrorView extends LinearLayout {

    /**
     * Holds one callback; each set call replaces the previous one.
     */
    private ErrorRetryCallback restartCallback;

    private Button retryButton;

    public ErrorView(Context context) {
        this(context, null);
    }

    public void setISRestartCallBack(ErrorRetryCallback restartCallback) {
        this.restartCallback = restartCallback;
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView(Context context) {

        LayoutInflater.from(context).inflate(getLayoutId(), this);

        retryButton = (Button) findViewById(R.id.error_retry_btn);

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any callback is set does nothing. The field is read at tap time, so
                // a later set takes effect at once.
                if(restartCallback == null) {
                    return;
                }

                restartCallback.onRetry();
            }
        });
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Subclasses may return another layout, but it must still contain a button with the
     * error_retry_btn id, or the lookup above finds nothing.
     */
    protected int getLayoutId() {
        return R.layout.layout_error_view;
    }
}
