/*
 * Lets a user submit an invitation code for the account held in the cached "userinfo" JSON, which
 * BindMobileActivity writes after a successful bind. onCreate parses that JSON once into userInfo;
 * the upload row then posts token, device id, uid and the code to the invite-binding endpoint.
 * Each branch of the response callback moves its toast onto the UI thread with runOnUiThread. A
 * success both toasts and finishes the screen, while the close icon only clears the input.
 */
package com.platform.dai.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.PhoneInfoUtils_a;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCodeActivity extends BaseActivity  implements View.OnClickListener {
    private static final String TAG = "InvitationCodeActivity";

    /**
     * Stays null when the cache has no "userinfo" entry or it is empty.
     */
    UserInfo userInfo;

    RelativeLayout rl_upload_code;
    EditText edt_invitation_code;
    ImageView iv_close_invitation_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        setImmersiveStatusBar(true);
        initTitleView();
        titleNameGone();

        String userInfoStr = AppCache.getInstance().getValue("userinfo");
        // Checks both null and the empty string so Gson is only given a stored value.
        if(userInfoStr!=null && !userInfoStr.equals("")){
            Log.d(TAG, "getUserInfo: userInfostr:" + userInfoStr);
            userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
        }
        initView();
    }
    public void initView(){
        rl_upload_code = this.findViewById(R.id.rl_upload_code);
        rl_upload_code.setOnClickListener(this);
        edt_invitation_code = this.findViewById(R.id.edt_invitation_code);

        iv_close_invitation_code = this.findViewById(R.id.iv_close_invitation_code);
        iv_close_invitation_code.setOnClickListener(this);
    }

    @Override
    public void clickBack() {

        finish();
    }

    @Override
    public void clickrightText() {

    }

    @Override
    public void onClick(View view) {

        // Compares view ids so one listener serves both the upload row and the close icon.
        if (view.getId() == rl_upload_code.getId()) {
            // An empty code stops here with a toast and sends no request.
            if (edt_invitation_code.getText().toString().equals("")) {
                Toast.makeText(view.getContext(),"请填写邀请码",Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("token",userInfo.getData().getToken());
            params.put("device_id", PhoneInfoUtils_a.getIMEI(InvitationCodeActivity.this));
            params.put("uid",""+ userInfo.getData().getUid());
            params.put("invite_code",edt_invitation_code.getText().toString());
            // Every branch of this callback wraps its UI work in runOnUiThread, so it works
            // whichever thread invokes it.
            AppHttpUitls.okhttpPost(this, MyGlabal.bindinvUrl, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InvitationCodeActivity.this,"网络异常,请检查网络",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String resultstr = response.body().string();
                        Log.d(TAG, "onResponse: result:" + resultstr);
                        JSONObject jobj = new JSONObject(resultstr);
                        int code = jobj.getInt("code");
                        // Code 0 toasts success and closes the screen; any other code shows the
                        // server's msg.
                        if (0 == code) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(InvitationCodeActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });

                        } else {
                            // msg is read before posting, so the Runnable captures it as an
                            // effectively final local.
                            String msg = jobj.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(InvitationCodeActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks code or msg, lands here and shows a
                        // generic failure toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(InvitationCodeActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } else if (view.getId() == iv_close_invitation_code.getId()) {
            // The close icon only clears the typed code; the screen stays open.
            edt_invitation_code.setText("");

        }
    }
}
