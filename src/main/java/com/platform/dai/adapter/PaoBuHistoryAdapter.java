/*
 * Binds past runs to rows that show distance, start time and duration, and turns a tapped row into
 * a route screen. onBindViewHolder reads the record at its position, fills the holder's three text
 * views, and sets a click listener that puts the record's path points and an OutDoorInfo built by
 * toOutDoorInfo into an Intent. Both formatters are shared by every row and by toOutDoorInfo.
 */
package com.platform.dai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.platform.dai.R;
import com.platform.dai.activitys.RunDoorRouteActivity;
import com.platform.dai.entity.OutDoorInfo;
import com.platform.dai.entity.PaoBuInfoHistoryInfo;
import com.platform.dai.utils.TimeFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 跑步历史记录列表：一项一次跑步，点开看它的路线（不再上传）
 */
public class PaoBuHistoryAdapter extends RecyclerView.Adapter<PaoBuHistoryAdapter.ViewHolder> {

    private final Context context;
    /**
     * The caller's list is kept as given, not copied, so changes to it appear only after the
     * caller notifies this adapter.
     */
    private final List<PaoBuInfoHistoryInfo> list;
    /**
     * Two decimals, e.g. 3.456 becomes "3.46"; used for distance and calorie.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Minute precision; start_time and end_time arrive as seconds and are multiplied by 1000
     * before formatting.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public PaoBuHistoryAdapter(Context context, List<PaoBuInfoHistoryInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_paobu_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PaoBuInfoHistoryInfo info = list.get(position);
        holder.distanceText.setText(decimalFormat.format(info.getDistance()) + "公里");
        // 1000L forces long arithmetic, so a large second count cannot overflow int while it
        // becomes milliseconds.
        holder.timeText.setText(dateFormat.format(new Date(info.getStart_time() * 1000L)));
        holder.durationText.setText(TimeFormatter.formatDuration(info.getDuration()));
        // A new listener is set on each bind and captures info, so a recycled holder always opens
        // the record it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RunDoorRouteActivity.class);
                intent.putParcelableArrayListExtra("LatLngs", info.getLatLngs(info.getPath()));
                intent.putExtra("outDoorInfo", toOutDoorInfo(info));
                intent.putExtra("history", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The record in the units RunDoorRouteActivity reads: metres, seconds, min/km.
     */
    private OutDoorInfo toOutDoorInfo(PaoBuInfoHistoryInfo info) {
        OutDoorInfo outDoorInfo = new OutDoorInfo();
        // Kilometres to metres, e.g. 2.5 becomes 2500.
        outDoorInfo.setOutDoorkilometre(info.getDistance() * 1000);
        // The duration number becomes text, e.g. 1800 becomes "1800".
        outDoorInfo.setOutDoorUserTime(info.getDuration() + "");
        outDoorInfo.setCalorie(decimalFormat.format(info.getCalorie()));
        outDoorInfo.setAverageVelocity_seconds(info.getSpeed());
        // Seconds per kilometre divided by 60 gives minutes per kilometre, e.g. 360 becomes 6.0.
        outDoorInfo.setAveSpeed(info.getSpeed() / 60.0);
        outDoorInfo.setOutDoorStartTimeStamp(info.getStart_time());
        outDoorInfo.setOutDoorEndTimeStamp(info.getEnd_time());
        // The same second-to-millisecond conversion as the row's time text.
        outDoorInfo.setOutDoorStartTime(dateFormat.format(new Date(info.getStart_time() * 1000L)));
        outDoorInfo.setOutDoorendTime(dateFormat.format(new Date(info.getEnd_time() * 1000L)));
        outDoorInfo.setOutDoorAddress(info.getLocation());
        return outDoorInfo;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView distanceText;
        TextView timeText;
        TextView durationText;

        ViewHolder(View itemView) {
            super(itemView);
            distanceText = itemView.findViewById(R.id.tv_history_distance);
            timeText = itemView.findViewById(R.id.tv_history_time);
            durationText = itemView.findViewById(R.id.tv_history_duration);
        }
    }
}
