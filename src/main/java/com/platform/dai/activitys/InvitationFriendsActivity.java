package com.platform.dai.activitys;

import com.platform.dai.webview.javascript.InvitationJsInterface;

/**
 * 邀请好友: the H5 page MyGlabal.invitationurl, told the user on load; its bridge "android" may hide,
 * show and colour the title bar.
 */
public class InvitationFriendsActivity extends WebViewObjActivity {

    @Override
    void initPage() {
        web_view_obj.addJavascriptInterface(new InvitationJsInterface(this), "android");
        loadUserPage("邀请好友", MyGlabal.invitationurl);
    }
}
