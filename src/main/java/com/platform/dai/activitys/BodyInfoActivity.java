/*
 * Builds a body-data screen of clickable rows whose values sit in matching TextViews. It creates
 * two CustomDatePicker dialogs, one of TYPE_AGE and one of TYPE_GENDER, and their callbacks write
 * the selected string into the age and gender text. Five rows register this activity as click
 * listener, but only the age row opens a picker; the other clicks reach onClick and match no case.
 */
package com.platform.dai.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.run.R;
import com.platform.dai.datepicker.CustomDatePicker;

public class BodyInfoActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_body_gender_ifno;
    RelativeLayout rl_body_age_ifno;
    RelativeLayout rl_body_hight_ifno;
    RelativeLayout rl_body_weight_ifno;
    RelativeLayout rl_body_targetcount_ifno;
    RelativeLayout rl_body_bmi_ifno;

    TextView tv_gender_text_t;
    TextView tv_body_age_t;
    TextView tv_body_hight_t;
    TextView tv_body_weight_t;
    TextView tv_targetcount_count;

    private CustomDatePicker agetimer;
    private CustomDatePicker gendertimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_info);
        setImmersiveStatusBar(true);
        initTitleView();
        updateTitleName("身体数据");

        initView();
    }

    public void initView() {
        rl_body_gender_ifno = findViewById(R.id.rl_body_gender_ifno);
        rl_body_gender_ifno.setOnClickListener(this);
        rl_body_age_ifno = findViewById(R.id.rl_body_age_ifno);
        rl_body_age_ifno.setOnClickListener(this);
        rl_body_hight_ifno = findViewById(R.id.rl_body_hight_ifno);
        rl_body_hight_ifno.setOnClickListener(this);
        rl_body_weight_ifno = findViewById(R.id.rl_body_weight_ifno);
        rl_body_weight_ifno.setOnClickListener(this);
        rl_body_targetcount_ifno = findViewById(R.id.rl_body_targetcount_ifno);
        rl_body_targetcount_ifno.setOnClickListener(this);
        // The BMI row gets no click listener, so tapping it does nothing.
        rl_body_bmi_ifno = findViewById(R.id.rl_body_bmi_ifno);

        tv_gender_text_t = findViewById(R.id.tv_gender_text_t);
        tv_body_age_t = findViewById(R.id.tv_body_age_t);
        tv_body_hight_t = findViewById(R.id.tv_body_hight_t);
        tv_body_weight_t = findViewById(R.id.tv_body_weight_t);
        tv_targetcount_count = findViewById(R.id.tv_targetcount_count);

        // Picker results arrive as a string and an int; only the string is shown and the int is
        // not used.
        agetimer = new CustomDatePicker(this, CustomDatePicker.TYPE_AGE, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String timestamp, int age) {
                tv_body_age_t.setText(timestamp);
            }
        });
        // Both pickers get the same four setter calls, each passed false, right after they are
        // created.
        agetimer.setCancelable(false);
        agetimer.setCanShowPreciseTime(false);
        agetimer.setScrollLoop(false);
        agetimer.setCanShowAnim(false);

        gendertimer = new CustomDatePicker(this, CustomDatePicker.TYPE_GENDER, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String timestamp, int age) {
                tv_gender_text_t.setText(timestamp);
            }
        });
        // Same configuration as the age picker above; this dialog's callback fills
        // tv_gender_text_t.
        gendertimer.setCancelable(false);
        gendertimer.setCanShowPreciseTime(false);
        gendertimer.setScrollLoop(false);
        gendertimer.setCanShowAnim(false);

    }

    @Override
    public void clickBack() {

    }

    @Override
    public void clickrightText() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_body_age_ifno:
                // Opens the age picker; its callback writes the choice into tv_body_age_t.
                agetimer.showScoolTypeData();
                break;
        }
    }
}
