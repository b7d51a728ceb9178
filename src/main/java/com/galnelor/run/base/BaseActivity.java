/*
 * Serves as the base activity for the app's screens and adds shared helpers. initViews wires an
 * optional top bar and bottom bar to the abstract onBackClicked and onRightClicked callbacks. A
 * list of BackKeyListener objects is checked newest-first on back key-up and notified on resume.
 * Other helpers hide or show the soft keyboard, and make the status bar transparent or give it
 * dark icons, choosing the method by API level and by whether the ROM is MIUI or Flyme.
 * getResources pins the font scale to 1.0 so that text size ignores the system setting.
 */
package com.galnelor.run.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.run.R;
import com.galnelor.run.base.callback.BackKeyListener;
import com.platform.dai.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These bar views stay null until initViews runs, so every title, bar and back-button helper
     * throws NullPointerException if it is called earlier.
     */
    public TextView titleView;
    public TextView rightTextView;
    public ImageView backButton;
    public RelativeLayout topBarLayout;
    public RelativeLayout bottomBarLayout;

    private View statusBarView;
    /**
     * Holds the android.R.id.content frame, recorded by setContentView(int);
     * hideKeyboardForContent does nothing while this is null.
     */
    private ViewGroup contentView;
    /**
     * Listeners are kept in registration order; dispatchBackKey and onResume walk the list from
     * the end, so the newest one is asked first.
     */
    private ArrayList<BackKeyListener> callbacks = new ArrayList<>();

    /**
     * There is no duplicate check, so a listener added twice receives onResume twice.
     */
    public final void addBackKeyListener(BackKeyListener listener) {
        callbacks.add(listener);
    }

    abstract public void onRightClicked();

    public void setTitleWithColor(String title, int color) {
        titleView.setText(title);
        titleView.setTextColor(color);
    }

    /**
     * Uses reflection to read the dark-mode flag from MiuiWindowManager$LayoutParams and call
     * Window.setExtraFlags(value, mask). Passing the flag as both value and mask sets the bit, and
     * passing 0 as the value clears it. On other ROMs the class lookup throws, the exception is
     * logged, and the window stays unchanged.
     */
    public void setMiuiStatusBarDarkMode(boolean darkmode) {
        try {
            Window window = getWindow();
            Class<? extends Window> clazz = getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the argument given to getInt is ignored.
            int darkmodeFlag = darkModeFlag.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                //状态栏亮色且黑色字体
                extraFlagField.invoke(window, darkmodeFlag, darkmodeFlag);
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkmodeFlag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTopBarBackgroundResource(int resource) {
        topBarLayout.setBackgroundResource(resource);
    }

    public void setTopBarBackgroundColor(int color) {
        topBarLayout.setBackgroundColor(color);
    }

    abstract public void onBackClicked();

    /**
     * 强制字体缩放比例为 1.0，忽略系统字体大小设置
     */
    @Override
    public Resources getResources() {
        // This runs on every resource lookup but updates only when the scale differs. For example,
        // a system scale of 1.15 is reset to 1.0 once, and later calls see 1.0 and skip the
        // update.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    public void hideTopBar() {
        topBarLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard for both the given view's window token and the decor view's token; a null
     * view skips both calls.
     */
    public final void hideKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /**
     * Does nothing before setContentView(int) has recorded contentView.
     */
    public final void hideKeyboardForContent() {
        if (contentView == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
    }

    public void showTopBar() {
        topBarLayout.setVisibility(View.VISIBLE);

    }

    public void hideBackButton() {
        backButton.setVisibility(View.INVISIBLE);
    }


    /**
     * The layout must contain back_btn, top_bar_title, top_bar_right_text, topBar and bottom_bar;
     * if any is missing, the setOnClickListener calls below throw. Both the right text and the
     * whole bottom bar route to onRightClicked, and setRightClickListener later replaces only the
     * right text's listener.
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        rightTextView = (TextView) findViewById(R.id.top_bar_right_text);
        topBarLayout = (RelativeLayout) findViewById(R.id.topBar);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.bottom_bar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClicked();
            }
        });
        bottomBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClicked();
            }
        });
    }

    public void setImmersiveUi() {
        // Only on API 23 and above are dark status bar icons set and the content laid out behind
        // the status bar; on older versions the call has no effect.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    public void hideBottomBar() {
        bottomBarLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up is offered to the registered listeners first, and if one consumes it, the
        // default handling is skipped.
        if (dispatchBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every listener is notified, newest first, whether or not it is enabled.
        for (int i = callbacks.size() - 1; i >= 0; --i) {
            BackKeyListener listener = callbacks.get(i);
            listener.onResume();
        }
    }


    /**
     * 设置透明状态栏
     */
    public void setTransparentStatusBar() {
        // From Lollipop on, the translucent flag is cleared and the bar is drawn with a
        // transparent colour over content laid out beneath it. KitKat gets only the translucent
        // flag, and older versions are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void showBottomBar() {
        bottomBarLayout.setVisibility(View.VISIBLE);
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int overload records contentView, and the cast assumes the content root is a
        // FrameLayout.
        contentView = (FrameLayout) findViewById(android.R.id.content);
    }

    @Override
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public final void showKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard for the window rather than forcing it open; the view argument
        // only blocks the call when it is null.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightText(String rightText, int color) {
        rightTextView.setText(rightText);
        rightTextView.setTextColor(color);
    }

    public void setShortTitle(String title) {
        // Limits the title to one line about ten ems wide.
        titleView.setMaxEms(10);
        titleView.setMaxLines(1);
        titleView.setText(title);
    }

    public void setBackImageResource(int resourceId) {
        backButton.setImageResource(resourceId);
    }

    /**
     * Uses reflection to read the private meizuFlags field of this window's LayoutParams, then
     * sets or clears the dark-icon bit. setAttributes then applies the changed params to the
     * window. On ROMs without these fields, the exception is logged and nothing changes.
     */
    public void setMeizuStatusBarDarkIcon(boolean darkIcon) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The constant is static, so no instance is passed.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(params, value);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setStatusBarDarkMode(boolean isDarkMode) {
        // The bar is always made transparent first, and with false only this step runs. With true,
        // API 23 and above use the standard flag, older MIUI and Flyme use their own flags, and
        // all other devices fall back to a light gray bar colour.
        setTransparentStatusBar();
        if (isDarkMode) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyStatusBarMode(2);
            } else if (DeviceUtils.isMiui()) {
                applyStatusBarMode(0);
            } else if (DeviceUtils.isFlyme()) {
                applyStatusBarMode(1);
            } else {
                setStatusBarBackgroundColor(Color.LTGRAY);
            }
        }
    }

    public void setStatusBarBackgroundColor(int color) {
        // Paints only when statusBarView has been set; otherwise the call has no effect.
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }


    /**
     * 设置状态栏深色模式
     */
    public void applyStatusBarMode(int statusBarStyle) {
        // Style 0 selects MIUI, 1 selects Flyme and 2 selects the standard API 23 flag; any other
        // value does nothing.
        switch (statusBarStyle) {
            case 0:
                // MIUI
                setMiuiStatusBarDarkMode(true);
                break;
            case 1:
                // Flyme
                setMeizuStatusBarDarkIcon(true);
                break;
            case 2:
                // Android M
                setImmersiveUi();
                break;
        }
    }

    protected boolean dispatchBackKey(int keyCode, KeyEvent event) {
        // Only the back key is dispatched. The newest listener that is both enabled and able to
        // handle back consumes the event, and the older ones are not asked; if none matches, false
        // lets the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = callbacks.size() - 1; i >= 0; --i) {
                BackKeyListener listener = callbacks.get(i);
                if (listener.isEnabled() && listener.canHandleBack()) {
                    listener.onBackPressed();
                    return true;
                }
            }
        }
        return false;
    }
}
