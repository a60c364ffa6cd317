/*
 * Shows a list of days, each with a class start and end time; selected days show their timing row,
 * others show the no-class panel. Tapping a day's start or end opens a time picker preset to that
 * day's stored time. The chosen time is saved on the Day, shown formatted in the row, and, when
 * applyToAllEnabled is set, the first start pick and the first end pick are each copied to every
 * day. days and activity are public fields with no setter here and must be assigned before the
 * adapter is used, since getItemCount and onCreateViewHolder read them.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.days.Day;
import co.valmera.llp.R;

import java.util.ArrayList;

import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment;
import co.valmera.app.ui.common.utils.listeners.OnTimeSetListener;
import co.valmera.app.utils.StringUtils;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DaysViewHolder> {

    public ArrayList<Day> days;
    public AppCompatActivity activity;
    /**
     * One-shot flags: once true, later picks change only their own day. Nothing in this class
     * resets them.
     */
    public boolean startTimeApplied;
    public boolean endTimeApplied;
    /**
     * Gate for both copy-to-all methods; while false, each pick affects only its own day.
     */
    public boolean applyToAllEnabled;

    public ArrayList<Day> getDays() {
        return this.days;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    // Copies the first picked start time to every day, only once.
    public final void applyStartTimeToAll(String dayStartTime) {
        // Example: with the gate on, a first start pick of 09:00:00 sets every day to it and sets
        // the flag; a later pick of 10:00:00 on one day leaves the others at 09:00:00.
        if (!startTimeApplied && applyToAllEnabled) {
            for (Day day : days) {
                day.setDayStartTime(dayStartTime);
            }
            startTimeApplied = true;
            // Rebinds every row so the other days display the copied time, including unselected
            // days whose timing row is hidden.
            notifyDataSetChanged();
        }
    }

    // Copies the first picked end time to every day, only once.
    public final void applyEndTimeToAll(String dayEndTime) {
        if (!endTimeApplied && applyToAllEnabled) {
            for (Day day : days) {
                day.setDayEndTime(dayEndTime);
            }
            endTimeApplied = true;
            notifyDataSetChanged();
        }
    }



    @Override
    public DaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_day, parent, false);

        return new DaysViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DaysViewHolder holder, int position) {
        Day day = days.get(position);
        holder.tv_day_name.setText(day.getDayText());

        // Both branches set both views because recycled holders still carry the visibility of the
        // day bound before.
        if (day.isSelected()) {
            holder.rl_day_timing.setVisibility(View.VISIBLE);
            holder.ll_no_class.setVisibility(View.GONE);
        } else {
            holder.rl_day_timing.setVisibility(View.GONE);
            holder.ll_no_class.setVisibility(View.VISIBLE);
        }

        holder.tv_day_from_time.setText(StringUtils.formatTime(day.getDayStartTime()));
        holder.tv_day_to_time.setText(StringUtils.formatTime(day.getDayEndTime()));
    }

    /**
     * Inner, not static, so it reads the adapter's days and activity and can call the copy-to-all
     * methods.
     */
    public class DaysViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_day_name)
        public TextView tv_day_name;
        @BindView(R.id.ll_no_class)
        public LinearLayout ll_no_class;
        @BindView(R.id.rl_day_timing)
        public RelativeLayout rl_day_timing;
        @BindView(R.id.rl_day_from)
        public RelativeLayout rl_day_from;
        @BindView(R.id.rl_day_to)
        public RelativeLayout rl_day_to;
        @BindView(R.id.tv_day_from_time)
        public TextView tv_day_from_time;
        @BindView(R.id.tv_day_to_time)
        public TextView tv_day_to_time;

        public DaysViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.rl_day_from)
        public void onStartTimingClicked() {
            // The Day is captured when the row is clicked, and the picker's callback writes into
            // that same object.
            Day day = days.get(getAdapterPosition());
            TimePickerFragment timePickerFragment = new TimePickerFragment();
            timePickerFragment.setTime(Day.getHour(day.getDayStartTime()), Day.getMinute(day.getDayStartTime()), false);
            timePickerFragment.setOnTimeSetListener((hourOfDay, minute) -> {
                // The stored value is the hour, a colon, the minute, a colon and "00", with hour
                // and minute each passed through padTwoDigits; the formatted form is only for
                // display.
                String dayTimeStr = StringUtils.padTwoDigits(String.valueOf(hourOfDay)) +
                        ":" + StringUtils.padTwoDigits(String.valueOf(minute)) +
                        ":00";
                String dayTimeText = StringUtils.formatTime(dayTimeStr);
                day.setDayStartTime(dayTimeStr);
                // The tapped row is updated directly; if the copy below runs, notifyDataSetChanged
                // rebinds it with the same value anyway.
                tv_day_from_time.setText(dayTimeText);
                // Runs after the tapped day is set, so that day ends with the picked time whether
                // or not the copy happens.
                applyStartTimeToAll(dayTimeStr);
            });
            timePickerFragment.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        }

        @OnClick(R.id.rl_day_to)
        public void onEndTimingClicked() {
            // Mirrors the start-time handler, but for the end time and applyEndTimeToAll.
            Day day = days.get(getAdapterPosition());
            TimePickerFragment timePickerFragment = new TimePickerFragment();
            timePickerFragment.setTime(Day.getHour(day.getDayEndTime()), Day.getMinute(day.getDayEndTime()), false);
            timePickerFragment.setOnTimeSetListener(new OnTimeSetListener() {
                @Override
                public void onTimeSet(int hourOfDay, int minute) {
                    String dayTimeStr = StringUtils.padTwoDigits(String.valueOf(hourOfDay)) +
                            ":" + StringUtils.padTwoDigits(String.valueOf(minute)) +
                            ":00";
                    String dayTimeText = StringUtils.formatTime(dayTimeStr);
                    day.setDayEndTime(dayTimeStr);
                    tv_day_to_time.setText(dayTimeText);
                    applyEndTimeToAll(dayTimeStr);
                }
            });
            timePickerFragment.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        }

        @OnClick(R.id.tv_remove_day)
        public void removeDay() {

        }
    }
}
