/*
 * Counts down 3, 2, 1, GO before a run. Each value shrinks to nothing in a one-second scale
 * animation, whose end posts message 1001 to a main-looper handler that shows the next value and
 * restarts the animation. When the message arrives while GO is shown, the handler opens
 * OutdoorsRunActivity and finishes, so the four animations take about four seconds.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.platform.dai.R;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

/**
 * 0~3s 倒计时页面
 */
public class ReciprocalActivity extends AppCompatActivity {
    TextView countdownText;

    int countdown = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciprocal);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.line_color));

        countdownText = findViewById(R.id.tv_countdown);

        countdownText.setText(countdown + "");

        //缩放动画
        animateCountdown();
    }


    private void animateCountdown() {
        // Scales from full size to zero about the text's centre; fill-after keeps the text hidden
        // until the next startAnimation replaces the animation.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);    //设置动画的时间
        animation.setFillAfter(true);//动画结束后, 最终显示的状态
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        countdownText.startAnimation(animation);
    }

    /**
     * Bound to the main looper, so text changes and the activity start run on the UI thread. The
     * GO check comes before the decrement: countdown reaching 0 only sets GO, and the following
     * message starts the run.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: {
                    if(countdownText.getText().toString().equals("GO")){
                        startActivity(new Intent(ReciprocalActivity.this,OutdoorsRunActivity.class));
                        finish();
                    }else{
                        countdown--;
                        if (countdown == 0) {
                            countdownText.setText("GO");
                        } else {
                            countdownText.setText(countdown + "");
                        }
                        animateCountdown();
                    }
                    break;
                }
            }
        }
    };
}
