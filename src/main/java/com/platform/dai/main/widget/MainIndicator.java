/*
 * Builds a four-tab bar by inflating main_indicator into this RelativeLayout and keeping each
 * tab's container, icon and text. Both constructors end in initView, so the views are looked up
 * once during construction; the two-argument constructor passes a default style of 0. Each
 * container has this view registered as its click listener, so onClick receives every tab tap.
 */
package com.platform.dai.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.dai.R;

public class MainIndicator extends RelativeLayout implements View.OnClickListener {

    /**
     * Taps arrive through the containers; the icons and texts below are held per tab but not
     * changed anywhere in this class.
     */
    private LinearLayout tabContainer1;
    private LinearLayout tabContainer2;
    private LinearLayout tabContainer3;
    private LinearLayout tabContainer4;

    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;

    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabText4;

    public MainIndicator(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MainIndicator(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private int getLayoutId() {
        return R.layout.main_indicator;
    }

    @Override
    public void onClick(View v){

    }

    private void initView(Context context){
        // Inflating with this view as the root attaches the layout's views as children, so the
        // findViewById calls below can find them; each cast requires the layout to declare that id
        // with that view type.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        tabContainer1 = (LinearLayout) findViewById(R.id.tab_container_1);
        tabContainer1.setOnClickListener(this);
        tabContainer2 = (LinearLayout) findViewById(R.id.tab_container_2);
        tabContainer2.setOnClickListener(this);
        tabContainer3 = (LinearLayout) findViewById(R.id.tab_container_3);
        tabContainer3.setOnClickListener(this);
        tabContainer4 = (LinearLayout) findViewById(R.id.tab_container_4);
        tabContainer4.setOnClickListener(this);

        tabIcon1 = (ImageView) findViewById(R.id.tab_icon_1);
        tabIcon2 = (ImageView) findViewById(R.id.tab_icon_2);
        tabIcon3 = (ImageView) findViewById(R.id.tab_icon_3);
        tabIcon4 = (ImageView) findViewById(R.id.tab_icon_4);

        tabText1 = (TextView) findViewById(R.id.tab_text_1);
        tabText2 = (TextView) findViewById(R.id.tab_text_2);
        tabText3 = (TextView) findViewById(R.id.tab_text_3);
        tabText4 = (TextView) findViewById(R.id.tab_text_4);
    }
}
