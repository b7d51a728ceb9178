package com.platform.dai.webview.view;

/**
 * ErrorView's retry button.
 */
public interface ErrorRetryCallback {

    void onRetry();
}
