package com.platform.dai.main.ui;

import com.platform.dai.frament.IndexItemFragment;

/**
 * The newer main page's 赚赚 tab: the earn page.
 */
public class EarnFragment extends IndexItemFragment {
}
