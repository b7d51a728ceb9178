// Stand-in for ycstatusbarlib's cn.ycbjie.ycstatusbarlib.bar.StateAppBar (the library is not
// served): the same status bar work as YCAppBar under the library's other class name, plus light
// mode (dark icons on a light bar).
package cn.ycbjie.ycstatusbarlib.bar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StateAppBar {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        YCAppBar.setStatusBarColor(activity, statusColor);
    }

    /**
     * A solid bar of color with dark icons. Dark icons exist from Android 6; before that the bar
     * only takes the colour.
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        YCAppBar.setStatusBarColor(activity, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
