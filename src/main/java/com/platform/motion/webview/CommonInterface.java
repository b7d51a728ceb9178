package com.platform.motion.webview;

import com.galnelor.run.base.BaseActivity;

/**
 * Base of the JS bridges that act on the screen hosting the page.
 */
public class CommonInterface {

    protected BaseActivity activity;

    public CommonInterface(BaseActivity activity) {
        this.activity = activity;
    }
}
