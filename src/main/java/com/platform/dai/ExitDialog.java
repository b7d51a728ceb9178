/*
 * A Dialog with a message and two buttons, their texts given to the constructor and put on the
 * views in onCreate. Each button calls its two listener names in turn; with no listener a click
 * does nothing. The buttons do not dismiss the dialog, so the listener has to.
 */
package com.platform.dai;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
        // The logout question with 退出 and 取消.
        this(context, "确定退出登录吗？", "退出", "取消");
    }

    public ExitDialog(Context context, String message, String confirmText, String cancelText) {
        // Texts are only stored here; the views exist once onCreate runs, when the dialog is first
        // shown.
        super(context);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        // Read at click time, so it may be set before or after show.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        ((TextView) findViewById(R.id.tv_exit_message)).setText(message);
        Button cancel = findViewById(R.id.btn_exit_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored and the dialog stays open.
                if (listener != null) {
                    listener.onNegtiveClick();
                    // onNegtiveClick runs first, then onCancelClick.
                    listener.onCancelClick();
                }
            }
        });
        Button confirm = findViewById(R.id.btn_exit_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                    // onPositiveClick runs first, then onConfirmClick.
                    listener.onConfirmClick();
                }
            }
        });
    }

    /**
     * The buttons' callbacks. Screens name them in two pairs (positive/negative, confirm/cancel);
     * each button calls both names, so a screen overrides the pair it uses.
     */
    public abstract static class OnClickBottomListener {
        /**
         * Empty defaults, so a screen overrides only the pair it uses.
         */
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
