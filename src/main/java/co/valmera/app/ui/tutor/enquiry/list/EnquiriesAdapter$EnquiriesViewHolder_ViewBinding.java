/*
 * Wires the views of one enquiry list row into the row holder's fields and routes four row clicks
 * to the holder's handler methods. The constructor looks up each view by id inside the row's view
 * through ButterKnife's Utils, which throws if a required view is missing or has the wrong type.
 * It keeps each clickable view in a field so its listener can be removed later. unbind may run
 * only once after construction: it clears the holder's view fields and detaches every listener set
 * here, and a second call throws.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class EnquiriesAdapter$EnquiriesViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; unbind sets it to null, and a later unbind uses that null to detect
     * that bindings were already cleared.
     */
    public EnquiriesAdapter.EnquiriesViewHolder target;

    /**
     * Holds the same view object as target.rl_selected; it is kept here only so unbind can remove
     * the click listener set in the constructor.
     */
    public View selectedView;

    public View followupStatusUpdateView;

    public View viewBatchesView;

    /**
     * The row's ll_item view has no matching field on the holder, so this is the only reference
     * kept for removing its listener.
     */
    public View itemView;

    public EnquiriesAdapter$EnquiriesViewHolder_ViewBinding(final EnquiriesAdapter.EnquiriesViewHolder target, View source) {
        this.target = target;

        View view;
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_status, "field 'tv_enquiry_status'", TextView.class);
        target.civ_enquiry_status = Utils.findRequiredViewAsType(source, R.id.civ_enquiry_status, "field 'civ_enquiry_status'", CircularImageView.class);
        target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
        // The lookup and the cast are split because the same view also gets a listener; the
        // description names both the field and the method, so the error raised for a missing view
        // reports both.
        view = Utils.findRequiredView(source, R.id.tv_followup_status_update, "field 'tv_followup_status_update' and method 'onUpdateFollowupStatusClicked'");
        target.tv_followup_status_update = Utils.castView(view, R.id.tv_followup_status_update, "field 'tv_followup_status_update'", TextView.class);
        followupStatusUpdateView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier
        // debounced click is still pending, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateFollowupStatusClicked();
            }
        });
        target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
        target.tv_followup_type = Utils.findRequiredViewAsType(source, R.id.tv_followup_type, "field 'tv_followup_type'", TextView.class);
        target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
        target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
        view = Utils.findRequiredView(source, R.id.tv_view_batches, "field 'tv_view_batches' and method 'onViewBatchesClicked'");
        target.tv_view_batches = Utils.castView(view, R.id.tv_view_batches, "field 'tv_view_batches'", TextView.class);
        viewBatchesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewBatchesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_selected, "field 'rl_selected' and method 'onSelectionClicked'");
        target.rl_selected = Utils.castView(view, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
        selectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectionClicked();
            }
        });
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
        target.v_enquiry_divider = Utils.findRequiredView(source, R.id.v_enquiry_divider, "field 'v_enquiry_divider'");
        // Only the click is bound for ll_item; no holder field receives this view.
        view = Utils.findRequiredView(source, R.id.ll_item, "method 'onEnquiryClicked'");
        itemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnquiryClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiriesAdapter.EnquiriesViewHolder target = this.target;
        // Guards against a second unbind, which would otherwise find the listener fields already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.tv_enquiry_status = null;
        target.civ_enquiry_status = null;
        target.tv_subject = null;
        target.tv_followup_status_update = null;
        target.tv_date_time = null;
        target.tv_followup_type = null;
        target.view_divider = null;
        target.common_layout_footer = null;
        target.tv_view_batches = null;
        target.rl_selected = null;
        target.ivSelected = null;
        target.v_enquiry_divider = null;

        // Removing the listeners stops these views from calling into the holder after its fields
        // have been cleared.
        followupStatusUpdateView.setOnClickListener(null);
        followupStatusUpdateView = null;
        viewBatchesView.setOnClickListener(null);
        viewBatchesView = null;
        selectedView.setOnClickListener(null);
        selectedView = null;
        itemView.setOnClickListener(null);
        itemView = null;
    }
}
