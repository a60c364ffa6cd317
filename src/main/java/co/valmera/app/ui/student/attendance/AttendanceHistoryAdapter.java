/*
 * Renders one row per attendance record in a RecyclerView and reports row taps to a click
 * listener. The adapter holds the list it was given and changes it in place through addItems,
 * which either replaces or appends rows and then redraws everything. Date formatting and the
 * feedback-enabled switch come from the shared presenter. Each view holder reads the enclosing
 * adapter's list and listener when its row is tapped.
 */
package co.valmera.app.ui.student.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.ui.student.attendance.AttendancePresenter;
import co.valmera.app.ui.student.attendance.AttendanceView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import java.util.ArrayList;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.AttendanceHistoryViewHolder> {

    public AttendancePresenter<AttendanceView> presenter;
    /**
     * Receives the record behind a tapped row; StudentAttendanceFragment decides whether to open
     * the feedback dialog or a details sheet.
     */
    public interface ItemClickListener{
        void onItemClick(StudentAttendance studentAttendance);
    }

    public ArrayList<StudentAttendance> items;
    public LayoutInflater inflater;
    public ItemClickListener listener;

    public AttendanceHistoryAdapter(ArrayList<StudentAttendance> items, Context context,
                                    AttendancePresenter<AttendanceView> presenter, ItemClickListener listener) {
        this.items = items;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public AttendanceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttendanceHistoryViewHolder(inflater.inflate(R.layout.row_student_attendance_history, parent, false));

    }

    @Override
    public void onBindViewHolder(AttendanceHistoryViewHolder holder, int position) {
        StudentAttendance data = items.get(position);
        holder.tv_date.setText(presenter.formatDate(data.getAttendanceDate()));
        // The absence label shows for any isPresent value other than 1.
        if(data.getIsPresent() == 1) holder.tv_absent.setVisibility(View.GONE);
        else holder.tv_absent.setVisibility(View.VISIBLE);
        holder.tv_topic.setText(data.getSubjectName());
        holder.tv_faculty_name.setText(data.getFacultyName());
        // The "by" label is hidden only when the faculty name is null; an empty name still shows
        // it.
        if(data.getFacultyName() == null) holder.tv_by_label.setVisibility(View.GONE);
        else holder.tv_by_label.setVisibility(View.VISIBLE);
        // Both times must be present to show a start-to-end range; if either is null the row reads
        // "No timings".
        if(data.getStartTime() != null && data.getEndTime() != null) {
            String start = StringUtils.formatTime(data.getStartTime());
            String end = StringUtils.formatTime(data.getEndTime());
            holder.tv_class_start_time.setText(start + " - " + end);
        }else holder.tv_class_start_time.setText("No timings");
        // A rating equal to the NO value marks an unrated class. With feedback enabled, present
        // students get a "Submit Feedback" prompt and absent ones a blank. With feedback disabled,
        // the row says it was not submitted. The red dot stays hidden in every branch.
        if(data.getRating() == Analytics.YesNo.NO.getValue()){
            holder.ll_red_dot.setVisibility(View.GONE);
            if(presenter.isFeedbackEnabled()) {
                if (data.getIsPresent() == 1) {
                    holder.tv_feedback_rating.setText(" • Submit Feedback");
                    holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.progress_front));
                } else {
                    holder.tv_feedback_rating.setText("");
                    holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorText_Black_Alpha_99));
                }
            }
            else {
                holder.tv_feedback_rating.setText(" • Feedback Not Submitted");
                holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorText_Black_Alpha_99));
            }
        }else{
            holder.ll_red_dot.setVisibility(View.GONE);
            holder.tv_feedback_rating.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorText_Black_Alpha_99));
            // Any other rating is shown out of five, e.g. a rating of 4 reads " • Feedback 4/5".
            holder.tv_feedback_rating.setText(" • Feedback " + data.getRating() + "/5");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AttendanceHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.tv_absent)
        public TextView tv_absent;
        @BindView(R.id.ll_topic)
        public View ll_topic;
        @BindView(R.id.tv_topic)
        public TextView tv_topic;
        @BindView(R.id.tv_faculty_name)
        public TextView tv_faculty_name;
        @BindView(R.id.tv_by_label)
        public TextView tv_by_label;
        @BindView(R.id.tv_class_start_time)
        public TextView tv_class_start_time;
        @BindView(R.id.ll_red_dot)
        public LinearLayout ll_red_dot;
        @BindView(R.id.tv_feedback_rating)
        public TextView tv_feedback_rating;

        public AttendanceHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v ->{
                // A tap can land while the holder is detached or its position is being
                // recalculated; NO_POSITION would make items.get throw, so the tap is ignored.
                if(getAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    return;
                }
                listener.onItemClick(items.get(getAdapterPosition()));
            });
        }
    }

    /**
     * With reset the list is cleared first, so a fresh load replaces old rows; otherwise the new
     * page is appended after the existing ones. The list passed to the constructor is the one
     * changed here.
     */
    public void addItems(ArrayList<StudentAttendance> studentAttendances, boolean reset) {
        if(reset) {
            items.clear();
        }
        items.addAll(studentAttendances);
        notifyDataSetChanged();
    }
}
