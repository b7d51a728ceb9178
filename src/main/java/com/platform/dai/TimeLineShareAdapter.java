package com.platform.dai;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.platform.dai.entity.TimeLineShareInfo;

import java.util.List;

/**
 * 时光轴分享的成就列表: one cell per achievement, its round icon above its title.
 */
public class TimeLineShareAdapter extends BaseAdapter {

    private final Context context;
    private final List<TimeLineShareInfo.DataBean.AcheBean> list;

    public TimeLineShareAdapter(Context context, List<TimeLineShareInfo.DataBean.AcheBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TimeLineShareInfo.DataBean.AcheBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            cell.addView(new TextView(context));
        }
        TimeLineShareInfo.DataBean.AcheBean item = getItem(position);
        Glide.with(context).load(item.getAche_icon()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(item.getAche_title());
        return cell;
    }
}
