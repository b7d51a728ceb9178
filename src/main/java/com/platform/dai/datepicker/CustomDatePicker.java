package com.platform.dai.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.platform.dai.R;

/**
 * A bottom dialog with one scrolling column to pick from, a "取消" and a "确定" button. The type
 * names the column: TYPE_AGE (2) ages 1 to 100 starting at 25, TYPE_GENDER (4) 男 and 女. On
 * 确定 the callback gets the picked text ("25岁", "男") and, for ages, the age (otherwise 0).
 */
public class CustomDatePicker {

    public static final int TYPE_AGE = 2;
    public static final int TYPE_GENDER = 4;

    private static final int MIN_AGE = 1;
    private static final int MAX_AGE = 100;
    private static final int DEFAULT_AGE = 25;
    private static final String[] GENDERS = {"男", "女"};

    public interface Callback {
        void onTimeSelected(String timestamp, int age);
    }

    private final Context context;
    private final int type;
    private final Callback callback;
    private boolean cancelable = true;
    private boolean canShowPreciseTime;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;

    public CustomDatePicker(Context context, int type, Callback callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    /**
     * False: only the buttons close the dialog, not back or a tap outside.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Hours and minutes belong to date columns; the age and gender columns have none, so this is
     * only kept.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /**
     * True: scrolling past the last value comes round to the first.
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    /**
     * True: the dialog slides in and out; false: it just appears.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /**
     * Opens the dialog on the column of this picker's type.
     */
    public void showScoolTypeData() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.setContentView(R.layout.dialog_date_picker);
        final NumberPicker picker = dialog.findViewById(R.id.np_picker);
        if (type == TYPE_AGE) {
            picker.setMinValue(MIN_AGE);
            picker.setMaxValue(MAX_AGE);
            picker.setValue(DEFAULT_AGE);
        } else {
            picker.setMinValue(0);
            picker.setMaxValue(GENDERS.length - 1);
            picker.setDisplayedValues(GENDERS);
            picker.setValue(0);
        }
        picker.setWrapSelectorWheel(scrollLoop);
        ((TextView) dialog.findViewById(R.id.tv_picker_title)).setText(type == TYPE_AGE ? "选择年龄" : "选择性别");

        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int value = picker.getValue();
                if (type == TYPE_AGE) {
                    callback.onTimeSelected(value + "岁", value);
                } else {
                    callback.onTimeSelected(GENDERS[value], 0);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        dialog.show();
    }
}
