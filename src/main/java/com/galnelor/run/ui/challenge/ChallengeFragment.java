package com.galnelor.run.ui.challenge;

import android.support.v4.app.Fragment;

import com.platform.dai.frament.DongDongFrament;

/**
 * The newer main page's 挑战 tab: the exercise page (动动).
 */
public class ChallengeFragment extends DongDongFrament {

    public static Fragment newInstance() {
        return new ChallengeFragment();
    }
}
