/*
 * Shows an enquiry's follow-up activities as rows in a RecyclerView. Each row is coloured and
 * given an icon by its follow-up type, and gets its date and time from the activity's end time.
 * The owning screen supplies the list, a presenter used only for date and time formatting, and
 * optionally a click listener. replaceActivities swaps in new data in place. Each row's
 * status-update view reports its activity back through that listener via the inner view holder,
 * which reads the adapter's current list and listener directly.
 */
package co.valmera.app.ui.tutor.enquiry.details;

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

import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsView;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryPresenter;
import co.valmera.app.utils.ErrorLogger;

public class EnquiryActivitiesAdapter extends RecyclerView.Adapter<EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder> {

    public Context context;
    public ActivityClickListener listener;
    /**
     * Held by reference, and replaceActivities clears and refills this same list object, so a
     * caller that kept the list sees those changes.
     */
    public ArrayList<EnquiryActivity> activities;
    public EnquiryPresenter<EnquiryDetailsView> presenter;

    public EnquiryActivitiesAdapter(Context context, ArrayList<EnquiryActivity> activities,
                                    EnquiryPresenter<EnquiryDetailsView> presenter) {
        this.context = context;
        this.activities = activities;
        this.presenter = presenter;
    }


    public void setOnActivityClickListener(ActivityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EnquiryActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_enquiry_activity_list,
                parent, false);
        return new EnquiryActivitiesViewHolder(context, root);
    }

    @Override
    public void onBindViewHolder(EnquiryActivitiesViewHolder holder, int position) {
        EnquiryActivity activity = activities.get(position);
        // Maps the stored type string to a follow-up entry. An unknown type gives null, and then
        // the text, colour strip and icon are not set here, so a recycled holder keeps what it
        // showed before.
        EnquiryFollowup followup = EnquiryFollowup.valueOfFollowupValue(activity.getType());
        if (followup != null) {
            holder.tv_activity.setText(followup.getName());
            // Matching on the follow-up value ignores case: "call" gets the green strip and call
            // icon, "demo" gets orange, and "counselling" gets blue. Any other value sets only the
            // name text.
            if (followup.getValue().equalsIgnoreCase("call")) {
                holder.view_activity_color.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_green_r10_bl_tl, context));
                holder.civ_activity.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_call_green, context));
            } else if (followup.getValue().equalsIgnoreCase("demo")) {
                holder.view_activity_color.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_orange_r10_bl_tl, context));
                holder.civ_activity.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_demo_class, context));
            } else if (followup.getValue().equalsIgnoreCase("counselling")) {
                holder.view_activity_color.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_blue_r10_bl_tl, context));
                holder.civ_activity.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_counselling, context));
            }
        }
        // Date and time both come from the end time, parsed with the same format string resource.
        // When the end time is null or empty, both labels are left as they were.
        if (!TextUtils.isEmpty(activity.getEndTime())) {
            holder.tv_activity_date.setText(presenter.formatDate(activity.getEndTime(), context.getString(R.string.date_format_Z_gmt)));
            holder.tv_activity_time.setText(presenter.formatTime(activity.getEndTime(), context.getString(R.string.date_format_Z_gmt)));
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Refills the existing list in place and redraws every row. The argument must be a different
     * list object from the adapter's own, because clear runs before addAll.
     */
    public void replaceActivities(ArrayList<EnquiryActivity> list) {
        this.activities.clear();
        this.activities.addAll(list);
        notifyDataSetChanged();
    }

    public interface ActivityClickListener {
        void onActivityClicked(EnquiryActivity activity);
    }

    /**
     * Non-static so its click handler can read the adapter's current list and listener.
     */
    public class EnquiryActivitiesViewHolder extends BaseViewHolder {

        @BindView(R.id.view_activity_color)
        public View view_activity_color;
        @BindView(R.id.civ_activity)
        public CircularImageView civ_activity;
        @BindView(R.id.tv_activity)
        public TextView tv_activity;
        @BindView(R.id.tv_activity_date)
        public TextView tv_activity_date;
        @BindView(R.id.tv_activity_time)
        public TextView tv_activity_time;
        @BindView(R.id.tv_followup_status_update)
        public TextView tv_followup_status_update;

        public EnquiryActivitiesViewHolder(Context context, View itemView) {
            super(context, itemView);
            // Fills the @BindView fields and hooks up the status-update click. This must happen
            // before onBindViewHolder writes to those fields.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.tv_followup_status_update)
        public void onFollowupStatusUpdateClicked() {
            // The position is read at click time. NO_POSITION, for example while the row is being
            // removed, and a missing listener both turn the click into a no-op.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onActivityClicked(activities.get(pos));
            }
        }

    }

}
