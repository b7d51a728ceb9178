// Stand-in for ycstatusbarlib's cn.ycbjie.ycstatusbarlib.bar.YCAppBar (the library is not served).
// Sets the window's status bar for real: a solid colour with the content below the bar, or a
// translucent bar with the content drawn under it. From Android 5 it uses the window's status bar
// colour and layout flags; on Android 4.4 it uses the translucent-status flag with a coloured view
// of the bar's height in the decor.
package cn.ycbjie.ycstatusbarlib.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class YCAppBar {

    private static final String FAKE_STATUS_BAR_TAG = "yc_fake_status_bar";

    /**
     * Half-transparent black, the bar's colour when translucentStatusBar keeps a background.
     */
    private static final int TRANSLUCENT_COLOR = 0x33000000;

    /**
     * A solid bar of statusColor; the content starts below it.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            setContentFitsSystemWindows(activity, true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            fakeStatusBar(activity).setBackgroundColor(statusColor);
            fakeStatusBar(activity).setVisibility(View.VISIBLE);
            setContentFitsSystemWindows(activity, true);
        }
    }

    /**
     * The content is drawn under the status bar. With hideStatusBarBackground the bar is fully
     * transparent, otherwise it keeps a light dark tint so its icons stay readable.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : TRANSLUCENT_COLOR);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setContentFitsSystemWindows(activity, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View fake = fakeStatusBar(activity);
            fake.setBackgroundColor(TRANSLUCENT_COLOR);
            fake.setVisibility(hideStatusBarBackground ? View.GONE : View.VISIBLE);
            setContentFitsSystemWindows(activity, false);
        }
    }

    /**
     * The first view of the activity's layout takes the bar's height as padding (true) or goes
     * under the bar (false).
     */
    private static void setContentFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fits);
            ViewCompat.requestApplyInsets(child);
        }
    }

    /**
     * Android 4.4 has no bar colour: a view of the bar's height at the top of the decor stands in.
     */
    private static View fakeStatusBar(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View fake = decor.findViewWithTag(FAKE_STATUS_BAR_TAG);
        if (fake == null) {
            int height = 0;
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                height = activity.getResources().getDimensionPixelSize(resId);
            }
            fake = new View(activity);
            fake.setTag(FAKE_STATUS_BAR_TAG);
            decor.addView(fake, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return fake;
    }
}
