package com.galnelor.run.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.run.R;

/**
 * Title bar of the web screens: a back arrow and a centred title on a coloured bar.
 */
public class BaseTitleBar extends RelativeLayout {

    private final TextView titleView;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this);
        titleView = (TextView) findViewById(R.id.title_bar_title);
    }

    /** Colours the status bar above the bar (from API 21). */
    public void settranslateHeaderColor(int color) {
        if (Build.VERSION.SDK_INT >= 21 && getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleBarBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /** The back arrow calls the screen's onBackClicked. */
    public void setTitleBarListener(final BaseActivity activity) {
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackClicked();
            }
        });
    }
}
