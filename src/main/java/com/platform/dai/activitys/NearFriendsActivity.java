/*
 * Shows the near-friends screen as a plain fragment activity: onCreate only inflates
 * activity_near_friends, and the class keeps no fields, listeners or other state.
 */
package com.platform.dai.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.platform.dai.R;

import java.util.ArrayList;

public class NearFriendsActivity extends FragmentActivity {

    public NearFriendsActivity() {
        new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_friends);
    }
}
