package com.platform.dai.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.galnelor.run.network.NetworkState;
import com.platform.dai.R;
import com.platform.dai.main.ui.Main3Activity;

/**
 * The splash: on a cold start it opens the main page; when the app comes back from the background
 * or the main page is still alive it only shows itself for a moment and closes.
 */
public class WelComActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_com);
        final boolean openMain = !NetworkState.fromBackground && !NetworkState.mainPageAlive;
        NetworkState.fromBackground = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (openMain) {
                    startActivity(new Intent(WelComActivity.this, Main3Activity.class));
                }
                finish();
            }
        }, 1000);
    }
}
