// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.IMarker: what a chart draws
// over the value the user touched.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    /**
     * Called with the touched entry before draw.
     */
    void refreshContent(Entry e, Highlight highlight);

    /**
     * Draws the marker for the point at (posX, posY) in the chart's pixels.
     */
    void draw(Canvas canvas, float posX, float posY);
}
