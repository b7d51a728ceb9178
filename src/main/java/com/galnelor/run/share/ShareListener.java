package com.galnelor.run.share;

/**
 * The end of a WeChat sign-in or binding started through ShareHelper.
 */
public interface ShareListener {

    void onSuccess();

    void onFailed(String msg);
}
