/*
 * A Dialog built from one update DataBean: its title shows the version, its text the description,
 * and its two buttons go to the listener. It never dismisses itself; the listener must.
 */
package com.platform.dai;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
        // info must not be null: onCreate reads its version, description and url.
        this.info = info;
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_update_title)).setText("发现新版本 " + info.getVersion());
        ((TextView) findViewById(R.id.tv_update_desc)).setText(info.getDesc());
        findViewById(R.id.btn_update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With no listener both buttons do nothing and the dialog stays.
                    listener.onNegtiveClick();
                }
            }
        });
        findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The url is handed on as it is; the listener derives the file name.
                    listener.onPositiveClick(info.getUrl());
                }
            }
        });
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String fileUrl);

        void onNegtiveClick();
    }
}
