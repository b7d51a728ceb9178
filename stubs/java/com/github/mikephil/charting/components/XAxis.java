// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis: the chart's bottom
// axis; its formatter names the x values under the line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {

    private ValueFormatter valueFormatter;

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Without a formatter the label is the value itself.
     */
    public String getFormattedLabel(float value) {
        if (valueFormatter == null) {
            return String.valueOf((int) value);
        }
        return valueFormatter.getFormattedValue(value);
    }
}
