/*
 * Shows a list of timetable events for one date in a RecyclerView. Each row gets the event name,
 * optional batch and faculty lines, a time range, a status text and a colored type badge. The
 * status depends on currentDate and on date checks from the presenter held in dateUtils, which
 * also decides whether the options icon appears. updateEvents sets the date and replaces or
 * extends the list. The view holder sends row taps to onEventClick and options-icon taps to
 * onEventDelete on the registered listener.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTablePresenter;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableView;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.TimetableViewHolder> {

    public Context context;
    /**
     * Used only for date comparisons and the edit permission check while rows are bound.
     */
    public TimeTablePresenter<TimeTableView> dateUtils;
    /**
     * Shared with the view holders, which read it by adapter position when a row is tapped.
     */
    public ArrayList<TimetableEvent> events;
    /**
     * Compared with the yyyy-MM-dd pattern in every isToday and isPastDate call here. Set through
     * updateEvents, it decides whether rows read as completed, not started, or timed relative to
     * now.
     */
    public String currentDate;
    /**
     * Stays null until setListener runs.
     */
    public EventActionListener listener;

    public TimeTableAdapter(Context context, TimeTablePresenter<TimeTableView> dateUtils, ArrayList<TimetableEvent> events) {

        this.context = context;
        this.dateUtils = dateUtils;
        this.events = events;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setListener(EventActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    @Override
    public TimetableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timetable_list, parent, false);
        return new TimetableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimetableViewHolder holder, int position) {

        TimetableEvent event = events.get(position);
        holder.tv_batch_name.setText(event.getName());

        // An empty or null batch or faculty name hides its line, so a reused row never keeps
        // another event's text visible.
        if (!TextUtils.isEmpty(event.getBatchName())) {
            holder.tv_detail1.setText(event.getBatchName());
            holder.tv_detail1.setVisibility(View.VISIBLE);
        } else {
            holder.tv_detail1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(event.getFacultyName())) {
            holder.tv_faculty.setText("by " + event.getFacultyName());
            holder.tv_faculty.setVisibility(View.VISIBLE);
        } else {
            holder.tv_faculty.setVisibility(View.GONE);
        }

        // These checks test only for null, so an empty start or end string still takes its branch.
        // Start and end both set give "start - end", only start gives "Starts at start", only end
        // gives "Ends at end", and neither falls back to the single time field.
        if (event.getStartTime() != null) {
            if (event.getEndTime() != null) {
                holder.tv_event_time.setText(String.format(Locale.ENGLISH, "%s - %s", formatEventTime(event, event.getStartTime()),
                        formatEventTime(event, event.getEndTime())));
            } else {
                holder.tv_event_time.setText(String.format(Locale.ENGLISH, "Starts at %s", formatEventTime(event, event.getStartTime())));
            }
        } else if (event.getEndTime() != null) {
            holder.tv_event_time.setText(String.format(Locale.ENGLISH, "Ends at %s", formatEventTime(event, event.getEndTime())));
        } else {
            holder.tv_event_time.setText(String.format(Locale.ENGLISH, "%s", formatEventTime(event, event.getTime())));
        }

        String eventCompletionStatus;
        // Default status: for today it is the time relative to now, taken from the start time or
        // else the event time; a past date reads completed; any other date reads not started.
        if (dateUtils.isToday(currentDate, "yyyy-MM-dd")) {
            if (!TextUtils.isEmpty(event.getStartTime())) {
                eventCompletionStatus = StringUtils.getRelativeTimeText(context, event.getStartTime(), context.getString(R.string.time_format_date_chat));
            } else {
                eventCompletionStatus = StringUtils.getRelativeTimeText(context, event.getTime(), context.getString(R.string.time_format_date_chat));
            }
        } else if (dateUtils.isPastDate(currentDate, "yyyy-MM-dd")) {
            eventCompletionStatus = context.getString(R.string.event_completed);
        } else {
            eventCompletionStatus = context.getString(R.string.event_not_started);
        }
        // Blank strings become null here, so the ongoing checks below treat empty and missing
        // values alike.
        String eventTextFriendlyStartDate = null, eventTextFriendlyEndDate = null, startTime = null, endTime = null;

        if (!TextUtils.isEmpty(event.getStartDate())) {
            eventTextFriendlyStartDate = event.getStartDate();
        }
        if (!TextUtils.isEmpty(event.getEndDate())) {
            eventTextFriendlyEndDate = event.getEndDate();
        }
        if (!TextUtils.isEmpty(event.getStartTime())) {
            startTime = event.getStartTime();
        }
        if (!TextUtils.isEmpty(event.getEndTime())) {
            endTime = event.getEndTime();
        }

        // The first branch runs when both dates are present or a time is missing, and it updates
        // the status only when all four values exist, checking with the dates and false. The else
        // branch covers both times set without both dates, and checks the times alone with null
        // dates and true. Either way the status becomes ongoing only when currentDate is today.
        // Example: start 09:00, end 11:00, no dates, viewed today goes to the else branch and
        // reads ongoing if isEventOngoing agrees.
        if ((eventTextFriendlyStartDate != null && eventTextFriendlyEndDate != null) || (startTime == null || endTime == null)) {
            if (eventTextFriendlyStartDate != null && eventTextFriendlyEndDate != null && startTime != null && endTime != null) {
                if (dateUtils.isEventOngoing(currentDate, startTime, endTime, eventTextFriendlyStartDate, eventTextFriendlyEndDate, "yyyy-MM-dd", false)) {
                    if (dateUtils.isToday(currentDate, "yyyy-MM-dd")) {
                        eventCompletionStatus = context.getString(R.string.event_ongoing);
                    }
                }
            }
        } else {
            if (dateUtils.isEventOngoing(currentDate, startTime, endTime, null, null, "yyyy-MM-dd", true)) {
                if (dateUtils.isToday(currentDate, "yyyy-MM-dd")) {
                    eventCompletionStatus = context.getString(R.string.event_ongoing);
                }
            }
        }
        // All styling below, including the badge and the footer, is applied only when the event
        // has a type.
        if (event.getType() != null) {
            // Statuses are matched, ignoring case, against the same string resources they were
            // taken from; anything else is the relative time text built above.
            if (eventCompletionStatus.equalsIgnoreCase(context.getString(R.string.event_completed))) {
                holder.tv_time_left_event.setVisibility(View.VISIBLE);
                holder.tv_time_left_event.setText(eventCompletionStatus);
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));

            } else if (eventCompletionStatus.equalsIgnoreCase(context.getString(R.string.event_not_started))) {
                // INVISIBLE rather than GONE keeps the space of the status line in the row layout.
                holder.tv_time_left_event.setVisibility(View.INVISIBLE);
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else if (eventCompletionStatus.equalsIgnoreCase(context.getString(R.string.event_ongoing))) {
                holder.tv_time_left_event.setVisibility(View.VISIBLE);
                holder.tv_time_left_event.setText(eventCompletionStatus);
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            } else {
                holder.tv_time_left_event.setVisibility(View.VISIBLE);
                // Online tests show "ends" before the relative time.
                if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())) {
                    holder.tv_time_left_event.setText("ends " + eventCompletionStatus);
                } else {
                    holder.tv_time_left_event.setText(eventCompletionStatus);
                }
                holder.tv_event_time.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_batch_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // Each known type sets its own label, text color and background. Custom is the only
            // type whose options icon is made visible, and only while editing is allowed.
            if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.Batch.getValue())) {
                holder.tv_event_type.setText("BATCH");
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.orange1));
                holder.tv_event_type.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_light_orange_r50, context));
                if(dateUtils.isEditAllowed()) {
                    holder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())) {
                holder.tv_event_type.setText("ONLINE TEST");
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.ForestGreen));
                holder.tv_event_type.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_online_test, context));
                if(dateUtils.isEditAllowed()) {
                    holder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OfflineTest.getValue())) {
                holder.tv_event_type.setText("OFFLINE TEST");
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.tv_event_type.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_offline_test, context));
                if(dateUtils.isEditAllowed()) {
                    holder.iv_options.setVisibility(View.GONE);
                }
            } else if (event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.Custom.getValue())) {
                holder.tv_event_type.setText("EVENT");
                holder.tv_event_type.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
                holder.tv_event_type.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_light_blue_r50, context));
                if(dateUtils.isEditAllowed()) {
                    holder.iv_options.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_options.setVisibility(View.GONE);
                }
            }

            // Only the last row shows the footer.
            if (events.size() - 1 == position) {
                holder.common_layout_footer.setVisibility(View.VISIBLE);
            } else {
                holder.common_layout_footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Online test times go through convertTestDateFormat and all other types through
     * convertDateFormat. Both convert from time_format_date_chat to chat_date_format.
     */
    public final String formatEventTime(TimetableEvent event, String time) {
        String timeStamp;
        if (event.getType() != null && event.getType().equalsIgnoreCase(TimetableEvent.EVENT_TYPE.OnlineTest.getValue())) {
            timeStamp = StringUtils.convertTestDateFormat(time, context.getString(R.string.time_format_date_chat), context.getString(R.string.chat_date_format));
        } else {
            timeStamp = StringUtils.convertDateFormat(time, context.getString(R.string.time_format_date_chat), context.getString(R.string.chat_date_format));
        }
        return timeStamp;
    }

    /**
     * The first call creates the list. shouldClear true replaces the rows with the new ones and
     * false appends them; it must not be null, because it is unboxed. The date is stored on every
     * call and all rows are redrawn, since each row's status depends on it.
     */
    public void updateEvents(String date, Boolean shouldClear, ArrayList<TimetableEvent> events) {

        if (this.events == null) {
            this.events = new ArrayList<>();
            setCurrentDate(date);
        }
        if (shouldClear) {
            this.events.clear();
        }
        setCurrentDate(date);
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    public void setCurrentDate(String date) {

        this.currentDate = date;
    }

    public class TimetableViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_delete)
        public View ll_delete;

        @BindView(R.id.tv_batch_name)
        public TextView tv_batch_name;

        @BindView(R.id.tv_detail1)
        public TextView tv_detail1;

        @BindView(R.id.tv_faculty)
        public TextView tv_faculty;

        @BindView(R.id.tv_event_time)
        public TextView tv_event_time;

        @BindView(R.id.tv_time_left_event)
        public TextView tv_time_left_event;

        @BindView(R.id.tv_event_type)
        public TextView tv_event_type;

        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        @BindView(R.id.iv_options)
        public View iv_options;

        public TimetableViewHolder(View v) {
            // Passes the adapter's context, which this inner class reaches through its enclosing
            // instance.
            super(context, v);
            ButterKnife.bind(this, v);
            // Taps anywhere on the row go to onClick; the options icon has its own listener.
            v.setOnClickListener(this);
        }

        public final void onDeleteClicked(TimetableEvent event, View view) {

            if (listener != null) {
                listener.onEventDelete(event);
            }
        }

        @Override
        public void onClick(View view) {

            // -1 is RecyclerView's NO_POSITION, reported while the row is being removed or is not
            // yet laid out, and the tap is dropped in that case.
            if (getAdapterPosition() == -1) {
                return;
            }
            TimetableEvent event = events.get(getAdapterPosition());
            // listener is called here without a null check, so setListener has to run before rows
            // can be tapped.
            listener.onEventClick(event);
        }

        @OnClick(R.id.iv_options)
        public void onOptionsClicked() {

            if (getAdapterPosition() == -1) {
                return;
            }
            TimetableEvent event = events.get(getAdapterPosition());
            // Reports the row's event through onDeleteClicked, which does nothing when no listener
            // is set.
            onDeleteClicked(event, iv_options);
        }
    }

    /**
     * Receives row taps through onEventClick and options-icon taps through onEventDelete, each
     * with the event at the tapped position.
     */
    public interface EventActionListener {

        void onEventClick(TimetableEvent event);
        void onEventDelete(TimetableEvent event);
    }
}
