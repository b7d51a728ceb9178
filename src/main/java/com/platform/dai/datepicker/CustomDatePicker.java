package com.platform.dai.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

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

        final NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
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

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button("取消", Color.GRAY);
        TextView title = button(type == TYPE_AGE ? "选择年龄" : "选择性别", Color.BLACK);
        TextView confirm = button("确定", Color.rgb(255, 96, 15));
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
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

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
