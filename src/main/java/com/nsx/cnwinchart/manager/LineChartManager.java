package com.nsx.cnwinchart.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.nsx.cnwinchart.data.IncomeBean;
import com.platform.dai.activitys.RunningRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the step-record line chart: one point per day (x = position in the list, labelled
 * "MM-dd"), the y value the day's steps. Touching a point reports its day ("yyyyMMdd") and steps to
 * the callback, and, once setMarkerView has run, shows them in a bubble over the point.
 */
public class LineChartManager {

    private final LineChart lineChart;
    private final RunningRecordActivity.CharCallBack callBack;
    private final List<IncomeBean> incomeBeans = new ArrayList<>();
    private LineDataSet lineDataSet;
    private Drawable fillDrawable;

    public LineChartManager(LineChart lineChart, RunningRecordActivity.CharCallBack callBack) {
        this.lineChart = lineChart;
        this.callBack = callBack;
        lineChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index < 0 || index >= incomeBeans.size()) {
                    return "";
                }
                return dayLabel(incomeBeans.get(index).getTradeDate());
            }
        });
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                IncomeBean bean = incomeBeans.get((int) e.getX());
                callBack.onCack(bean.getTradeDate(), String.valueOf(bean.getValue()));
            }
        });
    }

    /**
     * "20190305" becomes "03-05"; anything else is shown as it is.
     */
    private static String dayLabel(String tradeDate) {
        if (tradeDate == null || tradeDate.length() != 8) {
            return tradeDate == null ? "" : tradeDate;
        }
        return tradeDate.substring(4, 6) + "-" + tradeDate.substring(6, 8);
    }

    /**
     * Shows the list as one line named name in color; replaces what the chart showed before.
     */
    public void showLineChart(List<IncomeBean> list, String name, int color) {
        incomeBeans.clear();
        incomeBeans.addAll(list);
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < incomeBeans.size(); i++) {
            entries.add(new Entry(i, incomeBeans.get(i).getValue()));
        }
        lineDataSet = new LineDataSet(entries, name);
        lineDataSet.setColor(color);
        applyFill();
        lineChart.setData(new LineData(lineDataSet));
    }

    /**
     * Fills the area under the line with drawable, now and for later showLineChart calls.
     */
    public void setChartFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
        applyFill();
        lineChart.invalidate();
    }

    private void applyFill() {
        if (lineDataSet != null && fillDrawable != null) {
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(fillDrawable);
        }
    }

    /**
     * Shows the touched day and its steps in a bubble above the point.
     */
    public void setMarkerView(Context context) {
        lineChart.setMarker(new StepMarker(context));
    }

    private class StepMarker implements IMarker {
        private final float density;
        private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bubble = new RectF();
        private String dayText = "";
        private String stepText = "";

        StepMarker(Context context) {
            density = context.getResources().getDisplayMetrics().density;
            bubblePaint.setColor(Color.argb(204, 0, 0, 0));
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(11 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            IncomeBean bean = incomeBeans.get((int) e.getX());
            dayText = dayLabel(bean.getTradeDate());
            stepText = bean.getValue() + "步";
        }

        @Override
        public void draw(Canvas canvas, float posX, float posY) {
            float pad = 6 * density;
            float line = textPaint.getTextSize() + 2 * density;
            float width = Math.max(textPaint.measureText(dayText), textPaint.measureText(stepText)) + 2 * pad;
            float height = 2 * line + pad;
            // Above the point, moved sideways or below it where the chart's edge would cut it off.
            float left = Math.max(0, Math.min(posX - width / 2, canvas.getWidth() - width));
            float top = posY - height - 8 * density;
            if (top < 0) {
                top = posY + 8 * density;
            }
            bubble.set(left, top, left + width, top + height);
            canvas.drawRoundRect(bubble, 4 * density, 4 * density, bubblePaint);
            float centerX = bubble.centerX();
            canvas.drawText(dayText, centerX, top + pad / 2 + textPaint.getTextSize(), textPaint);
            canvas.drawText(stepText, centerX, top + pad / 2 + line + textPaint.getTextSize(), textPaint);
        }
    }
}
