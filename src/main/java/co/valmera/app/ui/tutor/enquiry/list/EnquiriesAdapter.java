/*
 * Shows a selectable list of enquiries in a RecyclerView and forwards row actions to an
 * EnquiryActionListener. The adapter keeps the selection state on the Enquiry objects themselves:
 * replaceEnquiries and setAllSelected rewrite these flags and refresh every row, while a tap on a
 * row's selector flips one flag and refreshes only that row. onBindViewHolder works out which
 * status, follow-up and footer views to show from the enquiry's fields, and asks the presenter
 * passed in as dateHelper whether the follow-up time has passed and how to format it. Every action
 * path does nothing until setListener has supplied a listener.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesPresenter;
import co.valmera.app.ui.tutor.enquiry.list.EnquiryView;

public class EnquiriesAdapter extends RecyclerView.Adapter<EnquiriesAdapter.EnquiriesViewHolder> {

    public Context context;
    /**
     * Kept by reference, so replaceEnquiries clears and refills the same list object that was
     * passed to the constructor.
     */
    public ArrayList<Enquiry> enquiries;
    /**
     * Used only in binding, to check and format the recent follow-up time.
     */
    public EnquiriesPresenter<EnquiryView> dateHelper;
    public EnquiryActionListener listener;

    public EnquiriesAdapter(Context context, ArrayList<Enquiry> enquiries, EnquiriesPresenter<EnquiryView> dateHelper) {
        this.context = context;
        this.enquiries = enquiries;
        this.dateHelper = dateHelper;
    }

    // Id of the enquiry to report to the listener once it is bound; 0 means none
    public int focusedEnquiryId = 0;

    /**
     * Returns false for an empty list; otherwise it returns true only when every enquiry is
     * flagged, and stops at the first enquiry that is not.
     */
    public boolean areAllSelected() {
        if (enquiries.size() == 0) return false;
        for(Enquiry enquiry : enquiries){
            if(!enquiry.isSelected()){
                return false;
            }
        }

        return true;
    }


    @Override
    public int getItemCount() {
        return enquiries.size();
    }

    /**
     * Rebuilds the list with selection decided in order of precedence: membership in
     * selectedEnquiries, then in unSelectedEnquiries, then the select-all status. For example,
     * with status 1, an enquiry whose id is only in unSelectedEnquiries ends up unselected, and
     * one in neither list ends up selected. Matching is by id, so both lists can hold different
     * objects, but neither may be null because containsEnquiry iterates them.
     */
    public void replaceEnquiries(ArrayList<Enquiry> enquiryList, int updatedSelectAllStatus, ArrayList<Enquiry> selectedEnquiries, ArrayList<Enquiry> unSelectedEnquiries) {
        this.enquiries.clear();
        for (Enquiry enquiry : enquiryList) {
            if (containsEnquiry(enquiry, selectedEnquiries)) {
                enquiry.setSelected(true);
            } else if (containsEnquiry(enquiry, unSelectedEnquiries)) {
                enquiry.setSelected(false);
            } else {
                // a select-all status of 1 selects everything not listed explicitly
                enquiry.setSelected(updatedSelectAllStatus == 1);
            }
            this.enquiries.add(enquiry);
        }
        // Refreshes every row, since the selection of any row may have changed.
        notifyDataSetChanged();
    }

    @Override
    public EnquiriesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot leaves the RecyclerView to attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_list, viewGroup, false);
        return new EnquiriesViewHolder(context, view);
    }

    public void setListener(EnquiryActionListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the whole list and calls the listener once for each enquiry with this id, so duplicate
     * ids are reported more than once. A null list, a missing id or a null listener does nothing.
     */
    public void reportEnquiryById(int enquiryId) {
        if (enquiries != null) {
            for (Enquiry enquiry : enquiries) {
                if (enquiry.getId() == enquiryId) {
                    if (listener != null) {
                        listener.onEnquiryClicked(enquiry);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(EnquiriesViewHolder holder, int i) {
        Enquiry enquiry = enquiries.get(i);
        holder.tv_name.setText(enquiry.getName());

        // The selector circle is drawn as filled green when the enquiry is selected and as white
        // with a grey outline when it is not.
        if (enquiry.isSelected()) {
            holder.ivSelected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
        } else {
            holder.ivSelected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
        }
        if (!TextUtils.isEmpty(enquiry.getAssignedLeadName())) {
            holder.tv_subject.setVisibility(View.VISIBLE);
            holder.tv_subject.setText(String.format(Locale.ENGLISH, "Assigned To %s", enquiry.getAssignedLeadName()));
        } else {
            holder.tv_subject.setVisibility(View.GONE);
        }

        // If the status value maps to no EnquiryStatus, or to one with an empty name, the status
        // dot and label are hidden.
        EnquiryStatus enquiryStatus = EnquiryStatus.valueOfStatusValue(enquiry.getStatus());
        if (enquiryStatus != null && !TextUtils.isEmpty(enquiryStatus.getName())) {
            holder.tv_enquiry_status.setText(enquiryStatus.getName());
            // Color.parseColor throws IllegalArgumentException when the status colour code cannot
            // be parsed.
            holder.civ_enquiry_status.setColorFilter(Color.parseColor(enquiryStatus.getColorCode()));
            holder.civ_enquiry_status.setVisibility(View.VISIBLE);
            holder.tv_enquiry_status.setVisibility(View.VISIBLE);
        } else {
            holder.civ_enquiry_status.setVisibility(View.GONE);
            holder.tv_enquiry_status.setVisibility(View.GONE);
            holder.v_enquiry_divider.setVisibility(View.GONE);
        }

        // The follow-up views appear only when the recent follow-up status is exactly "created",
        // and the comparison is case-sensitive.
        if (enquiry.getRecentFollowUpStatus() != null && enquiry.getRecentFollowUpStatus().equals("created")) {
            holder.tv_followup_type.setVisibility(View.VISIBLE);
            holder.tv_followup_status_update.setVisibility(View.VISIBLE);
            holder.tv_date_time.setVisibility(View.VISIBLE);

            if (enquiry.getRecentFollowUpType() != null) {
                EnquiryFollowup enquiryFollowupType = EnquiryFollowup.valueOfFollowupValue(enquiry.getRecentFollowUpType());
                holder.tv_followup_type.setVisibility(View.VISIBLE);
                if (enquiryFollowupType != null) {
                    holder.tv_followup_type.setText(enquiryFollowupType.getName());
                } else {
                    // A type value with no matching EnquiryFollowup is shown raw in upper case, so
                    // "visit" would display as "VISIT".
                    holder.tv_followup_type.setText(enquiry.getRecentFollowUpType().toUpperCase());
                }
            } else {
                holder.v_enquiry_divider.setVisibility(View.GONE);
                holder.tv_followup_type.setVisibility(View.GONE);
                holder.tv_followup_type.setText("");
            }

            if (enquiry.getRecentFollowUpTime() != null) {
                // Once the follow-up time has passed, the update prompt replaces the time text.
                // Both calls parse the time with the same date-format string resource.
                if (dateHelper.hasTimeElapsed(enquiry.getRecentFollowUpTime(), context.getString(R.string.date_format_Z_gmt))) {
                    holder.tv_followup_status_update.setVisibility(View.VISIBLE);
                    holder.tv_date_time.setVisibility(View.GONE);
                } else {
                    holder.tv_followup_status_update.setVisibility(View.GONE);
                    holder.tv_date_time.setVisibility(View.VISIBLE);
                    holder.tv_date_time.setText(dateHelper.getFormattedTime(enquiry.getRecentFollowUpTime(), context.getString(R.string.date_format_Z_gmt)));
                }
            } else {
                // With no follow-up time, the update prompt is hidden and the date view stays
                // visible with empty text.
                holder.tv_followup_status_update.setVisibility(View.GONE);
                holder.tv_date_time.setVisibility(View.VISIBLE);
                holder.tv_date_time.setText("");
            }
        } else {
            holder.tv_followup_type.setVisibility(View.GONE);
            holder.tv_followup_status_update.setVisibility(View.GONE);
            holder.tv_date_time.setVisibility(View.GONE);
        }

        // Only the last row hides its divider and shows the footer; in a list of 5 enquiries, that
        // is position 4.
        if (i == enquiries.size() - 1) {
            holder.view_divider.setVisibility(View.GONE);
            holder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            holder.view_divider.setVisibility(View.VISIBLE);
            holder.common_layout_footer.setVisibility(View.GONE);
        }

        // The focused enquiry is reported on every bind of its row, so it is reported again when
        // the row is rebound, because nothing in this adapter resets focusedEnquiryId.
        if (focusedEnquiryId > 0 && focusedEnquiryId == enquiry.getId()) {
            if (listener != null) {
                listener.onEnquiryClicked(enquiry);
            }
        }
    }

    /**
     * A status of 1 selects every enquiry, and any other value clears every selection.
     */
    public void setAllSelected(int updatedSelectAllStatus) {
        for (Enquiry enquiry : enquiries) {
            enquiry.setSelected(updatedSelectAllStatus == 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Compares ids only, not object identity; an empty list gives false.
     */
    public final boolean containsEnquiry(Enquiry enquiry, ArrayList<Enquiry> enquiries) {
        for (Enquiry enquiryIter : enquiries) {
            if (enquiryIter.getId() == enquiry.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callbacks through which the adapter hands row actions to its owner; the adapter itself does
     * not navigate or load anything.
     */
    public interface EnquiryActionListener {

        void onEnquiryClicked(Enquiry enquiry);

        void onViewBatchesRequested(String enquiryBatches);

        void onSelectionChanged(Enquiry enquiry, boolean selected);

        void onFollowupStatusRequested(Enquiry enquiry);

    }

    public class EnquiriesViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_name)
        public TextView tv_name;

        @BindView(R.id.tv_enquiry_status)
        public TextView tv_enquiry_status;

        @BindView(R.id.civ_enquiry_status)
        public CircularImageView civ_enquiry_status;

        @BindView(R.id.tv_subject)
        public TextView tv_subject;

        @BindView(R.id.tv_followup_status_update)
        public TextView tv_followup_status_update;

        @BindView(R.id.tv_date_time)
        public TextView tv_date_time;

        @BindView(R.id.tv_followup_type)
        public TextView tv_followup_type;

        @BindView(R.id.view_divider)
        public View view_divider;

        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        @BindView(R.id.tv_view_batches)
        public TextView tv_view_batches;

        @BindView(R.id.rl_selected)
        public RelativeLayout rl_selected;

        @BindView(R.id.iv_selected)
        public ImageView ivSelected;

        @BindView(R.id.v_enquiry_divider)
        public View v_enquiry_divider;

        public EnquiriesViewHolder(Context context, View itemView) {
            super(context, itemView);
            // ButterKnife fills the @BindView fields and attaches the @OnClick handlers below
            // through the matching binding class.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ll_item)
        public void onEnquiryClicked() {
            int position;
            // getAdapterPosition returns -1 while the row has no valid position, for example
            // during removal, so such clicks are dropped. The position is read once into a
            // variable so the check and the lookup agree.
            if ((listener != null) && ((position = getAdapterPosition()) != -1) && (enquiries.get(position) != null)) {
                listener.onEnquiryClicked(enquiries.get(position));
            }
        }

        @OnClick(R.id.rl_selected)
        public void onSelectionClicked() {
            if ((listener != null) && (getAdapterPosition() != -1) && (enquiries.get(getAdapterPosition()) != null)) {
                // Toggling the flag changes the shared Enquiry object. The listener receives the
                // new state, and notifyItemChanged rebinds this row so the selector drawable
                // updates.
                enquiries.get(getAdapterPosition()).setSelected(!enquiries.get(getAdapterPosition()).isSelected());
                listener.onSelectionChanged(enquiries.get(getAdapterPosition()), enquiries.get(getAdapterPosition()).isSelected());
                notifyItemChanged(getAdapterPosition());
            }
        }

        @OnClick(R.id.tv_followup_status_update)
        public void onUpdateFollowupStatusClicked() {
            int position;
            if ((listener != null) && ((position = getAdapterPosition()) != -1) && (enquiries.get(position) != null)) {
                listener.onFollowupStatusRequested(enquiries.get(position));
            }
        }

        @OnClick(R.id.tv_view_batches)
        public void onViewBatchesClicked() {
            if ((listener != null) && (getAdapterPosition() != -1) && (enquiries.get(getAdapterPosition()) != null)) {
                // The listener receives only the enquiry's batch data string, not the enquiry
                // itself.
                listener.onViewBatchesRequested(enquiries.get(getAdapterPosition()).getBatchData());
            }
        }

    }

}
