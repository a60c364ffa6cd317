/*
 * Wires one activity-row holder to its inflated item view. The constructor looks up the six row
 * views by id and assigns them to the holder's fields. It also routes clicks on the follow-up
 * status view to the holder's onFollowupStatusUpdateClicked. unbind reverses this by nulling those
 * fields and removing the click listener, and it may run only once for each binding.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnquiryActivitiesAdapter$EnquiryActivitiesViewHolder_ViewBinding implements Unbinder {
  public EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder target;

  /**
   * Kept apart from the holder field so unbind can detach the click listener after the holder
   * reference has been cleared.
   */
  public View followupStatusUpdateView;

  public EnquiryActivitiesAdapter$EnquiryActivitiesViewHolder_ViewBinding(final EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder target, View source) {
    this.target = target;

    View view;
    target.view_activity_color = Utils.findRequiredView(source, R.id.view_activity_color, "field 'view_activity_color'");
    target.civ_activity = Utils.findRequiredViewAsType(source, R.id.civ_activity, "field 'civ_activity'", CircularImageView.class);
    target.tv_activity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tv_activity'", TextView.class);
    target.tv_activity_date = Utils.findRequiredViewAsType(source, R.id.tv_activity_date, "field 'tv_activity_date'", TextView.class);
    target.tv_activity_time = Utils.findRequiredViewAsType(source, R.id.tv_activity_time, "field 'tv_activity_time'", TextView.class);
    // Found as a plain View first because it serves both the field assignment and the click
    // binding, which is why the description names both uses.
    view = Utils.findRequiredView(source, R.id.tv_followup_status_update, "field 'tv_followup_status_update' and method 'onFollowupStatusUpdateClicked'");
    target.tv_followup_status_update = Utils.castView(view, R.id.tv_followup_status_update, "field 'tv_followup_status_update'", TextView.class);
    followupStatusUpdateView = view;
    // The debouncing listener drops clicks that come too soon after a previous one, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowupStatusUpdateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EnquiryActivitiesAdapter.EnquiryActivitiesViewHolder target = this.target;
    // A second unbind finds target already null and throws here instead of touching fields that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_activity_color = null;
    target.civ_activity = null;
    target.tv_activity = null;
    target.tv_activity_date = null;
    target.tv_activity_time = null;
    target.tv_followup_status_update = null;

    followupStatusUpdateView.setOnClickListener(null);
    followupStatusUpdateView = null;
  }
}
