/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which Maven Central
 * does not serve. Only what the app calls: a view the layouts inflate (lc_performance) and clear().
 * A plain placeholder View: it draws no chart and holds no data, so clear() only redraws it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drops the chart's data (it keeps none) and redraws. */
    public void clear() {
        invalidate();
    }
}
