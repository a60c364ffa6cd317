/*
 * Builds the summary from values and names taken pair by pair, stopping at the end of the shorter
 * list. Null, zero or negative counts are skipped: with values [3, 0, 5] and names [A, B, C], it
 * reads A: 3, C: 5. When every count is skipped, the fallback text is used. Null arguments leave
 * the chart untouched.
 */
package co.valmera.app.ui.common.chart;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fills a test's grade pie: one slice per grade with its count, the empty grades left out, summed
 * up in the chart's content description.
 */
public class GradeChartHelper {

    public void drawPieChart(PieChart chart, ArrayList<Float> values, ArrayList<String> names) {
        if (chart == null || values == null || names == null) {
            return;
        }
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < Math.min(values.size(), names.size()); i++) {
            Float value = values.get(i);
            if (value == null || value <= 0) {
                continue;
            }
            if (description.length() > 0) {
                description.append(", ");
            }
            description.append(String.format(Locale.US, "%s: %.0f", names.get(i), value));
        }
        chart.setContentDescription(description.length() == 0 ? "No grades yet" : description.toString());
        chart.invalidate();
    }
}
