/*
 * Lets the user submit an invitation code. Submitting with an empty field shows a toast. Otherwise
 * an analytics event is logged, the keyboard is hidden and the text is sent under "invite_code"
 * through UserApi.submitInviteCode. The clear button empties the field. No reply is handled here,
 * and the screen stays open after a submit.
 */
package com.platform.dai.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnelor.run.base.BaseActivity;
import com.platform.dai.R;
import com.platform.dai.user.UserManager;
import com.platform.dai.api.user.UserApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    Button submitButton;
    EditText codeInput;
    ImageView clearButton;

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with the stored views rather than with constants. This means findViews
        // must have run before any click arrives.
        if (v.getId() == submitButton.getId()) {
            if (codeInput.getText().toString().equals("")) {
                Toast.makeText(v.getContext(), "请填写邀请码", Toast.LENGTH_SHORT).show();
                return;
            }

            MobclickAgent.onEvent(this, "submit_1");
            hideKeyboardForContent();
            Map<String, String> options = new HashMap<>();
            options.put("invite_code", codeInput.getText().toString());
            UserApi.submitInviteCode(options);
        } else if (v.getId() == clearButton.getId()) {
            codeInput.setText("");
        }
    }

    @Override
    public void onRightClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        setStatusBarDarkMode(true);
        initViews();
        hideTitle();
        UserManager.getInstance().getUserInfo();
        findViews();
    }

    /**
     * Runs after setContentView, because the lookups need the inflated layout.
     */
    public void findViews() {
        submitButton = findViewById(R.id.submit_code_btn);
        submitButton.setOnClickListener(this);
        codeInput = findViewById(R.id.edt_invitation_code);
        clearButton = findViewById(R.id.iv_close_invitation_code);
        clearButton.setOnClickListener(this);
    }
}
