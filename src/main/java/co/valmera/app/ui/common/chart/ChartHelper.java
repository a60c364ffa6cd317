/*
 * The performance points are state of the helper. setTests rebuilds them from each test's
 * percentage, and getPoints returns a copy, so callers cannot change them. Built with the
 * no-argument constructor, the helper has no LineChart: setTests still keeps the points but
 * updates no view. The pie uses none of this state; setData only reads the two ratios and writes
 * their summary. The charts are touched only through content description, visibility, invalidate
 * and clear.
 */
package co.valmera.app.ui.common.chart;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;

/**
 * Fills the student's charts: the attendance pie (present / absent shares) and the performance
 * line of test percentages. The data is kept here and summarised in the chart's content
 * description, which is what the chart views show to accessibility services.
 */
public class ChartHelper {

    private Context context;
    private LineChart lineChart;
    private final ArrayList<Float> points = new ArrayList<>();

    public ChartHelper() {
    }

    public ChartHelper(Context context, LineChart lineChart) {
        this.context = context;
        this.lineChart = lineChart;
    }

    /** The attendance pie: ratios[0] present %, ratios[1] absent %. */
    public void setData(PieChart chart, ArrayList<Float> ratios, Context context) {
        if (chart == null || ratios == null) {
            return;
        }
        // Missing or null entries count as 0. With ratios [87.5], the description reads Present
        // 88%, Absent 0%.
        float present = ratios.size() > 0 && ratios.get(0) != null ? ratios.get(0) : 0f;
        float absent = ratios.size() > 1 && ratios.get(1) != null ? ratios.get(1) : 0f;
        // Locale.US keeps the number format the same whatever the device language.
        chart.setContentDescription(String.format(Locale.US, "Present %.0f%%, Absent %.0f%%", present, absent));
        chart.setVisibility(View.VISIBLE);
        chart.invalidate();
    }

    /** The performance line: one point per test, its percentage. */
    public void setTests(ArrayList<StudentBatchTest> tests) {
        points.clear();
        if (tests != null) {
            for (StudentBatchTest test : tests) {
                points.add(test.getPercentage());
            }
        }
        // The points are kept before this check, so getPoints works even without a chart.
        if (lineChart == null) {
            return;
        }
        // A null or empty test list ends in showEmpty, which also clears the chart and the points.
        if (points.isEmpty()) {
            showEmpty();
            return;
        }
        StringBuilder description = new StringBuilder("Test scores:");
        for (Float point : points) {
            description.append(String.format(Locale.US, " %.0f%%", point));
        }
        lineChart.setContentDescription(description.toString());
        lineChart.invalidate();
    }

    public ArrayList<Float> getPoints() {
        return new ArrayList<>(points);
    }

    public void showEmpty() {
        points.clear();
        if (lineChart != null) {
            lineChart.clear();
            lineChart.setContentDescription("No tests yet");
        }
    }
}
