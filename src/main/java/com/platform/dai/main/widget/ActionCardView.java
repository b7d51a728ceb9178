/*
 * Shows an ActionModel's picture and name as a card. setInfo binds the model and loads the picture
 * with Glide, and a tap on the icon hands the model to the ActionListener passed in at
 * construction. The listener's login check runs first and can stop the tap. An analytics event
 * named after the card's position is logged only when the tap goes through. applyPadding sets
 * horizontal padding and sizes the inner view to a fixed 60dp item plus that padding.
 */
package com.platform.dai.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnelor.run.base.weight.BaseCardView;
import com.platform.dai.R;
import com.platform.dai.callback.listener.ActionListener;
import com.platform.dai.main.model.ActionModel;
import com.platform.dai.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public class ActionCardView extends BaseCardView implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    /**
     * Set only by the (Context, ActionListener) constructor; with the other constructors it stays
     * null and icon taps do nothing.
     */
    private ActionListener listener;
    /**
     * Null until setInfo receives an ActionModel; onClick ignores taps while it is null.
     */
    private ActionModel model;

    public ActionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        icon = (ImageView) findView(R.id.ac_icon_iv);
        title = (TextView) findView(R.id.ac_title_tv);
        icon.setOnClickListener(this);
    }

    // The first item is padded on both sides, all others on the right only
    public void applyPadding(boolean isFirst, boolean isLast) {
        if (isFirst) {
            rootView.setPadding(DensityUtil.dp2px(10.0F), 0, DensityUtil.dp2px(10.0F), 0);
        } else if (isLast) {
            rootView.setPadding(0, 0, DensityUtil.dp2px(10.0F), 0);
        } else {
            rootView.setPadding(0, 0, DensityUtil.dp2px(10.0F), 0);
        }

        rootView.getWidth();
        rootView.getPaddingLeft();
        String tag = "==left pading===" + rootView.getPaddingLeft();

        // Width is 60dp plus both paddings: 60 + 10 + 10 = 80dp for the first item and 60 + 0 + 10
        // = 70dp for any other, each part converted to pixels by dp2px.
        setInnerViewForRecyclerViewWidth(DensityUtil.dp2px(60.0F) + rootView.getPaddingLeft() + rootView.getPaddingRight());
    }

    @Override
    public void onClick(View v) {
        if (v == icon) {
            if (model != null && listener != null) {
                // interceptLogin receives the model's is_need_login value; a true result means the
                // listener handled the tap, so neither the action nor the analytics event fires.
                if (listener.interceptLogin(model.getIs_need_login())) {
                    return;
                }
                listener.onActionClick(model);
                // The event name uses the inherited position plus one, so the card at position 0
                // logs activity_icon_1.
                MobclickAgent.onEvent(getBaseActivity(), String.format("activity_icon_%s", position + 1));
            }
        }
    }

    @Override
    public void setInfo(Object object) {
        // Null and objects of any other type are ignored, leaving the previous model and views as
        // they were.
        if (!(object instanceof ActionModel)) return;
        model = (ActionModel) object;

        Glide.with(getBaseActivity()).load(model.getPic_url()).into(icon);
        // A null or empty name is shown as an empty string.
        title.setText(!TextUtils.isEmpty(model.getName()) ? model.getName() : "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.action_card_view;
    }

    public ActionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionCardView(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
    }
}
