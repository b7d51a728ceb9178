/*
 * A JavaScript bridge that lets a web page show or hide the host activity's top bar and recolour
 * it. Each exposed call hands its work to the UI thread through the activity passed in at
 * construction. The JavaScript interface annotation marks the methods the page can call.
 */
package com.platform.dai.webview.javascript;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galnelor.run.base.BaseActivity;
import com.platform.dai.R;
import com.platform.dai.utils.AppLog;
import com.platform.motion.webview.CommonInterface;

public class InvitationJsInterface extends CommonInterface {

    private static final String TAG = "InvitationJsInterface";

    /**
     * The activity whose top bar the page controls; its UI methods are only called from posted
     * runnables.
     */
    private BaseActivity mContext;

    public InvitationJsInterface(BaseActivity context) {
        super(context);
        this.mContext = context;
    }


    /**
     * 显示导航栏
     */
    @JavascriptInterface
    public void openTitle() {
        // Bridge methods run off the main thread, so the bar change is posted to the UI thread
        // rather than done here.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.showTopBar();
            }
        });
    }


    /**
     * 关闭当前导航栏
     */
    @JavascriptInterface
    public void closeTitle() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.hideTopBar();
            }
        });
    }



    /**
     * 修改导航栏背景色
     */
    @JavascriptInterface
    public void onSetTitleBg(String origin, final String bgcolor) {
        AppLog.log("TAG", "=====" + origin);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty colour leaves the bar, title and back icon all unchanged.
                if (TextUtils.isEmpty(bgcolor)) {
                    return;
                }

                // Color.parseColor accepts forms such as "#058BFF" and throws
                // IllegalArgumentException for a string it cannot read. The title is then forced
                // to white and the back icon swapped, whatever colour was given.
                mContext.setTopBarBackgroundColor(Color.parseColor(bgcolor));
                mContext.setTitleColor(Color.parseColor("#FFFFFF"));
                mContext.setBackImageResource(R.mipmap.left_back_logo_write);
            }
        });

    }

    /**
     * 邀请码参数bg
     */
    public void showInv_code(int bg) {
    }



}
