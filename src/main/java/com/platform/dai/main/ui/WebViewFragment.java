package com.platform.dai.main.ui;

import com.platform.dai.frament.IndexItemFragment;

/**
 * The 赚赚 page under the name WebViewZhuanActivity uses.
 */
public class WebViewFragment extends IndexItemFragment {
}
