// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (the library is not
// served). A plain View: it draws each LineDataSet of its LineData as a line with dots through its
// entries, the area under it filled when the set asks for it, the y range (from 0, or the lowest
// value if below) on three grid lines and the x labels from its XAxis formatter, thinned out so they
// do not overlap. Touching the chart highlights the entry nearest the finger, draws the marker over
// it and tells the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the LineData itself as a plain View. Each draw and each touch recompute the value ranges
 * and the plot area before mapping values to pixels. A touch keeps the entry nearest the finger
 * highlighted, draws the marker over it and tells the selection listener. Unlike MPAndroidChart,
 * it draws no legend or description, puts the x labels at the bottom rather than the library's
 * default top, and has no zoom or drag.
 */
public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final XAxis xAxis = new XAxis();
    private LineData data;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();

    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.rgb(220, 220, 220));
        textPaint.setTextSize(10 * density);
        textPaint.setColor(Color.GRAY);
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getValues().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2.0F, getHeight() / 2.0F, textPaint);
            return;
        }
        computeRanges();
        layoutContent();
        drawGrid(canvas);
        drawXLabels(canvas);
        for (LineDataSet set : data.getDataSets()) {
            drawSet(canvas, set);
        }
        drawHighlight(canvas);
    }

    private void computeRanges() {
        xMin = Float.POSITIVE_INFINITY;
        xMax = Float.NEGATIVE_INFINITY;
        // The y range always includes 0 here. The library's default axis instead fits the data
        // with some space below, so all-positive values in this stub start from the baseline.
        yMin = 0;
        yMax = Float.NEGATIVE_INFINITY;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMax == xMin) {
            xMin -= 0.5F;
            xMax += 0.5F;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private void layoutContent() {
        float labelWidth = Math.max(textPaint.measureText(formatY(yMax)), textPaint.measureText(formatY(yMin)));
        float textHeight = textPaint.getTextSize();
        float dot = 4 * density;
        content.set(getPaddingLeft() + labelWidth + 2 * dot,
                getPaddingTop() + textHeight / 2 + dot,
                getWidth() - getPaddingRight() - 2 * dot,
                getHeight() - getPaddingBottom() - textHeight - 2 * dot);
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private static String formatY(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format("%.1f", value);
    }

    private void drawGrid(Canvas canvas) {
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Draws three grid lines with labels (min, middle, max), against the library's default of
        // six axis labels.
        for (int i = 0; i <= 2; i++) {
            float value = yMin + (yMax - yMin) * i / 2;
            float y = py(value);
            canvas.drawLine(content.left, y, content.right, y, gridPaint);
            canvas.drawText(formatY(value), content.left - 4 * density, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        List<Entry> values = data.getDataSets().get(0).getValues();
        if (values.isEmpty()) {
            return;
        }
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (Entry e : values) {
            widest = Math.max(widest, textPaint.measureText(xAxis.getFormattedLabel(e.getX())));
        }
        float step = values.size() > 1 ? content.width() / (values.size() - 1) : content.width();
        int every = Math.max(1, (int) Math.ceil((widest + 4 * density) / step));
        float baseline = content.bottom + 2 * density + textPaint.getTextSize();
        for (int i = 0; i < values.size(); i += every) {
            Entry e = values.get(i);
            String label = xAxis.getFormattedLabel(e.getX());
            // Labels at the ends move inwards rather than being cut off by the view's edge.
            float half = textPaint.measureText(label) / 2;
            float x = Math.max(half, Math.min(getWidth() - half, px(e.getX())));
            canvas.drawText(label, x, baseline, textPaint);
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            if (i == 0) {
                path.moveTo(px(e.getX()), py(e.getY()));
            } else {
                path.lineTo(px(e.getX()), py(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(values.get(values.size() - 1).getX()), content.bottom);
            fill.lineTo(px(values.get(0).getX()), content.bottom);
            fill.close();
            // A set with drawFilled on but no fill drawable throws here. The library then fills
            // with the set's fill colour instead.
            Drawable drawable = set.getFillDrawable();
            int save = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        }
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
        dotPaint.setColor(set.getColor());
        for (Entry e : values) {
            canvas.drawCircle(px(e.getX()), py(e.getY()), 3 * density, dotPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null) {
            return;
        }
        float x = px(highlight.getX());
        float y = py(highlight.getY());
        LineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        // Marks the highlight with only a vertical gray line. The library draws both vertical and
        // horizontal highlight lines by default.
        canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 5 * density, dotPaint);
        dotPaint.setColor(set.getColor());
        canvas.drawCircle(x, y, 3.5F * density, dotPaint);
        if (marker != null) {
            marker.draw(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                highlightNearest(event.getX(), event.getY());
                return true;
            default:
                return true;
        }
    }

    private void highlightNearest(float touchX, float touchY) {
        computeRanges();
        layoutContent();
        Entry nearest = null;
        int nearestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getValues()) {
                float dx = Math.abs(px(e.getX()) - touchX);
                float dy = Math.abs(py(e.getY()) - touchY);
                // Nearest along x first; among entries at the same x, the one nearest in y.
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        // Touching the value that is already highlighted keeps it, whereas the library deselects a
        // value that is tapped again.
        if (highlight != null && highlight.getX() == nearest.getX() && highlight.getDataSetIndex() == nearestSet) {
            return;
        }
        highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (marker != null) {
            marker.refreshContent(nearest, highlight);
        }
        if (selectionListener != null) {
            selectionListener.onValueSelected(nearest, highlight);
        }
        invalidate();
    }
}
