/*
 * Shows an ActionModel's picture in a rounded image view with its name. An icon tap either opens
 * the login screen or passes the model to the ActionListener. The login decision is made here,
 * from the model's is_need_login flag and the user info held by UserManager, not by the listener.
 * The analytics event is logged before that decision, so taps that are sent to login are counted
 * too. onClick reads the model that setInfo binds.
 */
package com.platform.dai.main.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galnelor.run.base.weight.BaseCardView;
import com.galnelor.run.image.view.CustomRoundAngleImageView;
import com.platform.dai.R;
import com.platform.dai.callback.listener.ActionListener;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.manager.UserManager;
import com.platform.dai.main.model.ActionModel;
import com.platform.dai.user.ui.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class HotCardView extends BaseCardView implements View.OnClickListener {

    private CustomRoundAngleImageView icon;
    private TextView title;
    private ActionListener listener;
    private ActionModel model;

    public HotCardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        icon = (CustomRoundAngleImageView) findView(R.id.hc_icon_iv);
        title = (TextView) findView(R.id.hc_title_tv);

        icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        if (v == icon) {
            // The listener is set only by the (Context, ActionListener) constructor; without it,
            // taps are dropped before any event is logged.
            if(listener == null) return;

            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // Uses the position plus one, so position 2 logs activity_banner_3.
            MobclickAgent.onEvent(getBaseActivity(),String.format("activity_banner_%s",position+1));

            // Logged-out users (no info or status 4) are sent to the login screen first
            if("1".equals(model.getIs_need_login()) && ((userInfo == null || userInfo.getStatus() == 4))){
                Toast.makeText(getBaseActivity(),"请先登录",Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
                // The login screen is started for a result on the hosting activity with request
                // code 1003; the tapped action does not run in this branch.
                getBaseActivity().startActivityForResult(intent, 1003);
            } else {
                // Reached when is_need_login is anything other than "1", or when user info exists
                // with a status other than 4.
                listener.onActionClick(model);
            }
        }
    }

    @Override
    public void setInfo(Object object){
        // Null and other object types leave the current model and views unchanged.
        if(!(object instanceof ActionModel)) return;
        model = (ActionModel) object;

        Glide.with(getBaseActivity()).load(model.getPic_url()).into(icon);
        title.setText(!TextUtils.isEmpty(model.getName()) ? model.getName() : "");
    }

    @Override
    public int getLayoutId(){
        return R.layout.hot_card_view;
    }

    public HotCardView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public HotCardView(Context context, ActionListener listener){
        super(context);
        this.listener = listener;
    }
}
