/*
 * Shows links to the user agreement and the privacy policy, and accept and decline buttons. The
 * links open WebViewObjActivity with the url and title extras; accepting stores "argeement" = "1"
 * in AppCache and returns RESULT_OK, declining returns RESULT_CANCELED and stores nothing.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.platform.dai.R;
import com.platform.dai.utils.AppCache;

/**
 * The user agreement and privacy policy, asked for by the main pages (1009). Accepting stores
 * "argeement" = "1", which both main pages read.
 */
public class AgreementActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.tv_agreement_user).setOnClickListener(this);
        findViewById(R.id.tv_agreement_privacy).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leaving with Back skips setResult, so the caller gets RESULT_CANCELED, as if declined.
        switch (v.getId()) {
            case R.id.tv_agreement_user:
                openPage(MyGlabal.SLAsurl, "用户协议");
                break;
            case R.id.tv_agreement_privacy:
                openPage(MyGlabal.userprivacy, "隐私政策");
                break;
            case R.id.btn_agree:
                // Stored before finishing, so the value is already set when the caller handles the
                // result.
                AppCache.getInstance().setValue("argeement", "1");
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_disagree:
                // Nothing is written, so an earlier stored value stays as it was.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void openPage(String url, String title) {
        Intent intent = new Intent(this, WebViewObjActivity.class);
        // "url" and "titleName" are the extras WebViewObjActivity.initPage reads.
        intent.putExtra("url", url);
        intent.putExtra("titleName", title);
        startActivity(intent);
    }
}
