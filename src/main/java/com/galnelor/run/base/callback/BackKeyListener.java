package com.galnelor.run.base.callback;

/**
 * A part of a screen that may take the back key before the screen does (BaseActivity asks the
 * most recently added one first).
 */
public interface BackKeyListener {

    boolean isEnabled();

    boolean canHandleBack();

    void onBackPressed();

    void onResume();
}
