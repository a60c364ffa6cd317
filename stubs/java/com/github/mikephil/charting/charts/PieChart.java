/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which Maven Central
 * does not serve. Only what the app calls: a view the layouts inflate (pc_attendance,
 * chart_batch_test_stats). A plain placeholder View: it draws no chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PieChart extends View {

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
