package com.platform.dai.mvp.presenter;

import android.content.Context;

import com.platform.dai.main.view.MainView;

/**
 * The main page's presenter: holds the page while it is attached.
 */
public class MainPresenter {
    private MainView view;

    public MainPresenter(Context context) {
    }

    public void attachView(MainView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
