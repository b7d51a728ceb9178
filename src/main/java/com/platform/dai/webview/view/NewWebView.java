/*
 * A WebView that sorts every scroll change into reached bottom, reached top or plain scroll, and
 * reports it to one listener. The listener must be set before the first scroll change, because it
 * is called without a null check.
 */
package com.platform.dai.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NewWebView extends WebView {

    private OnScrollChangeListener scrollListener;

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The content height is scaled to screen pixels and compared with the visible bottom edge.
        // For example, content 1000 at scale 1.5 gives 1500; with a height of 800 and scrollY 700,
        // the gap is 0, so this counts as the bottom. The bottom is tested first, so a page that
        // exactly fills the view at scrollY 0 reports bottom, not top.
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {//判断滚动到底部
            scrollListener.onScrollToBottom(l, t, oldl, oldt);
        }else if (getScrollY() == 0){//判断滚动到顶部
            scrollListener.onScrollToTop(l, t, oldl, oldt);
        } else {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }

    }

    /**
     * Only one of the three methods fires for each scroll change.
     */
    public interface OnScrollChangeListener {
        void onScrollToTop(int l, int t, int oldl, int oldt);

        void onScrollToBottom(int l, int t, int oldl, int oldt);
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
