/*
 * Hosts the daily-exercise page: sets up the title bar in blue with its own title, then puts a
 * single DongDongFrament into the content container. The back button closes the screen.
 */
package com.platform.dai.webview.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.BaseTitleBar;
import com.platform.dai.R;
import com.platform.dai.frament.DongDongFrament;

public class WebViewDongActivity extends BaseActivity {


    private BaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_dong);
        titleBar = (BaseTitleBar) findViewById(R.id.web_title_bar);
        // The header tint and the bar background use the same blue so the two read as one strip.
        titleBar.settranslateHeaderColor(Color.parseColor("#058BFF"));
        titleBar.setTitle("每日运动");
        titleBar.setTitleBarBackgroundColor("#058BFF");
        // This activity receives the bar's back and right-button callbacks below.
        titleBar.setTitleBarListener(this);


        DongDongFrament frament = new DongDongFrament();
        // Shown at once, as a selected tab is: its page gets motionInitPage() when it finishes.
        frament.setUserVisibleHint(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction traction = fragmentManager.beginTransaction();
        // replace drops any fragment already in the container, so only this one is shown; commit
        // runs the change later, not at once.
        traction.replace(R.id.dong_fragment_container, frament);
        traction.commit();
    }

    @Override
    public void onBackClicked() {
        // Back simply ends this activity; it does not step back through web page history.
        finish();
    }

    @Override
    public void onRightClicked() {

    }
}
