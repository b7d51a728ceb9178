package com.platform.dai.run.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.platform.dai.R;

/**
 * 分享跑步：路线图和数据面板两张图（"pathMap"、"pathText" 为图片文件路径）
 */
public class ShareRunActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_run);
        ImageView mapImage = findViewById(R.id.iv_share_map);
        ImageView textImage = findViewById(R.id.iv_share_text);
        mapImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("pathMap")));
        textImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("pathText")));
        findViewById(R.id.iv_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
