/*
 * Hosts the earning page: builds the title bar in light blue, then places a WebViewFragment into
 * the container with an argument bundle. Back closes the screen.
 */
package com.platform.dai.webview.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.BaseTitleBar;
import com.platform.dai.R;
import com.platform.dai.main.ui.WebViewFragment;

public class WebViewZhuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_zhuan);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.web_title_bar);
        // The header tint and bar background share one colour string so the bar reads as a single
        // band.
        titleBar.settranslateHeaderColor(Color.parseColor("#2BB4FF"));
        titleBar.setTitle("赚赚");
        titleBar.setTitleBarBackgroundColor("#2BB4FF");
        titleBar.setTitleBarListener(this);
        Fragment frament_wz = new WebViewFragment();
        Bundle bundle_wz = new Bundle();
        // The fragment gets the flag through its arguments under the key "isWebView"; arguments
        // must be set before the fragment is attached.
        bundle_wz.putBoolean("isWebView", true);
        frament_wz.setArguments(bundle_wz);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction traction = fragmentManager.beginTransaction();
        // replace leaves this fragment as the only one in the container; commit applies it
        // asynchronously.
        traction.replace(R.id.zhuan_fragment_container, frament_wz);
        traction.commit();
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {

    }
}
