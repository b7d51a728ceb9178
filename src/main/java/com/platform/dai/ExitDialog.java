package com.platform.dai;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: a message with a confirm and a cancel button. Without texts it asks whether
 * to log out.
 */
public class ExitDialog extends Dialog {
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private OnClickBottomListener listener;

    public ExitDialog(Context context) {
        this(context, "确定退出登录吗？", "退出", "取消");
    }

    public ExitDialog(Context context, String message, String confirmText, String cancelText) {
        super(context);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegtiveClick();
                    listener.onCancelClick();
                }
            }
        });
        Button confirm = new Button(getContext());
        confirm.setText(confirmText);
        confirm.setTextColor(Color.parseColor("#FF5511"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                    listener.onConfirmClick();
                }
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(confirm, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * The buttons' callbacks. Screens name them in two pairs (positive/negative, confirm/cancel);
     * each button calls both names, so a screen overrides the pair it uses.
     */
    public abstract static class OnClickBottomListener {
        public void onPositiveClick() {
        }

        public void onNegtiveClick() {
        }

        public void onConfirmClick() {
        }

        public void onCancelClick() {
        }
    }
}
