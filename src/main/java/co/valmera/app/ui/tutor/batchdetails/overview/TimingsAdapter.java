/*
 * Binds Timing rows into item_batch_timing views, one row per weekly class. The day label is
 * looked up by index in Analytics.DayText, and times are formatted by StringUtils. The list is
 * held as given (null becomes empty), and getItemCount trims the row count by maxItems, so a
 * preview can show the first few rows while a full list passes 0.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * A batch's weekly classes on the overview: day, start-end time, and subject (with the faculty
 * when showFaculty). maxItems caps the rows shown; 0 shows them all.
 */
public class TimingsAdapter extends RecyclerView.Adapter<TimingsAdapter.TimingViewHolder> {

    private final Context context;
    private final ArrayList<Timing> timings;
    private final int maxItems;
    private final boolean showFaculty;

    public TimingsAdapter(Context context, ArrayList<Timing> timings, int maxItems, boolean showFaculty) {
        this.context = context;
        // A non-null list lets binding and counting skip null checks. The list is not copied, so
        // the caller's later changes show after a notify.
        this.timings = timings == null ? new ArrayList<>() : timings;
        this.maxItems = maxItems;
        this.showFaculty = showFaculty;
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_timing, parent, false));
    }

    @Override
    public void onBindViewHolder(TimingViewHolder holder, int position) {
        Timing timing = timings.get(position);
        holder.tv_timing_day.setText(dayName(timing.getDay()));
        // A missing start or end leaves that side blank, so a timing with neither still shows the
        // bare " - " separator.
        String start = timing.getStart() == null ? "" : StringUtils.formatTime(timing.getStart());
        String end = timing.getEnd() == null ? "" : StringUtils.formatTime(timing.getEnd());
        holder.tv_timing_time.setText(start + " - " + end);
        String subject = timing.getSubjectName() == null ? "" : timing.getSubjectName();
        if (showFaculty && !TextUtils.isEmpty(timing.getFacultyName())) {
            // Example: subject "Physics" and faculty "X" give "Physics · X"; with no subject the
            // row shows just "X".
            subject = TextUtils.isEmpty(subject) ? timing.getFacultyName() : subject + " · " + timing.getFacultyName();
        }
        holder.tv_timing_subject.setText(subject);
        // Hiding an empty subject keeps a blank line out of the row.
        holder.tv_timing_subject.setVisibility(TextUtils.isEmpty(subject) ? View.GONE : View.VISIBLE);
    }

    /** Day 0 is Sunday, as in Analytics.DayNumber. */
    private static String dayName(int day) {
        Analytics.DayText[] days = Analytics.DayText.values();
        // A negative day, or one at or beyond the number of DayText values, gives an empty label
        // instead of throwing.
        return day >= 0 && day < days.length ? days[day].getDayString() : "";
    }

    @Override
    public int getItemCount() {
        // Example: maxItems 3 with 5 timings shows 3, and with 2 timings shows 2; maxItems 0 or
        // below shows all 5.
        return maxItems > 0 ? Math.min(maxItems, timings.size()) : timings.size();
    }

    static class TimingViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_timing_day;
        final TextView tv_timing_time;
        final TextView tv_timing_subject;

        TimingViewHolder(View itemView) {
            super(itemView);
            tv_timing_day = itemView.findViewById(R.id.tv_timing_day);
            tv_timing_time = itemView.findViewById(R.id.tv_timing_time);
            tv_timing_subject = itemView.findViewById(R.id.tv_timing_subject);
        }
    }
}
