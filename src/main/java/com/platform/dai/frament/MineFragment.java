package com.platform.dai.frament;

/**
 * The newer main page's 我的 tab: the me page.
 */
public class MineFragment extends CenterFrament {
}
