/*
 * Binds a list of achievements to a list or grid: each cell is item_time_line_share, its icon
 * loaded through Glide with a circle crop and its title set from the item. A null list counts as
 * empty.
 */
package com.platform.dai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
        // A null list gives 0, so the view shows no cells instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public TimeLineShareInfo.DataBean.AcheBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is given; passing parent with false gives layout
        // params without attaching the view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_time_line_share, parent, false);
        }
        TimeLineShareInfo.DataBean.AcheBean item = getItem(position);
        // Loaded on every bind, so a recycled cell gets the new item's icon.
        Glide.with(context).load(item.getAche_icon()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) convertView.findViewById(R.id.iv_time_line_share_icon));
        ((TextView) convertView.findViewById(R.id.tv_time_line_share_title)).setText(item.getAche_title());
        return convertView;
    }
}
