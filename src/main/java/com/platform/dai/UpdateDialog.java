package com.platform.dai;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.dai.entity.CheckUpdateInfo;

/**
 * 版本更新: the new version and what it brings, with 以后再说 and 立即更新 (which hands on the
 * download url).
 */
public class UpdateDialog extends Dialog {
    private final CheckUpdateInfo.DataBean info;
    private OnClickBottomListener listener;

    public UpdateDialog(Context context, CheckUpdateInfo.DataBean info) {
        super(context);
        this.info = info;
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
        TextView title = new TextView(getContext());
        title.setText("发现新版本 " + info.getVersion());
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        TextView desc = new TextView(getContext());
        desc.setText(info.getDesc());
        desc.setPadding(0, pad, 0, pad);
        root.addView(desc);
        LinearLayout buttons = new LinearLayout(getContext());
        Button later = new Button(getContext());
        later.setText("以后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegtiveClick();
                }
            }
        });
        Button update = new Button(getContext());
        update.setText("立即更新");
        update.setTextColor(Color.parseColor("#FF5511"));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(info.getUrl());
                }
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(later, half);
        buttons.addView(update, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String fileUrl);

        void onNegtiveClick();
    }
}
