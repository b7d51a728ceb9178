package com.platform.dai.frament;

import android.graphics.Color;
import android.view.View;

import com.galnelor.run.R;

/**
 * The newer main page's 走走 tab: the steps page, recoloured by the main page's theme.
 */
public class WalkFragment extends ZouZouFrament {

    /** color1 the head, color2 the page, color3 the gold button (IndexBackGroundInfo's order). */
    public void updateTheme(String color1, String color2, String color3) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(R.id.rl_today_data).setBackgroundColor(Color.parseColor(color1));
        if (color2 != null && !color2.isEmpty()) {
            view.setBackgroundColor(Color.parseColor(color2));
        }
        if (color3 != null && !color3.isEmpty()) {
            view.findViewById(R.id.btn_get_glod).setBackgroundColor(Color.parseColor(color3));
        }
    }
}
