/*
 * Looks up the details screen's text, image, list and layout views in the source view and assigns
 * them to the activity's fields. It then sets a debounced click listener on nine action views, and
 * each click is routed by view id to the matching activity method. unbind reverses both steps by
 * clearing the fields and detaching the listeners; calling unbind a second time throws.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

/** Binds an EnquiryDetailsActivity's views and the clicks of its actions, as ButterKnife generates it. */
public class EnquiryDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a second unbind is detected.
   */
  private EnquiryDetailsActivity target;

  /**
   * Kept so unbind can remove the listeners it set; it is filled in the same order as ids.
   */
  private View[] clickViews;

  public EnquiryDetailsActivity_ViewBinding(final EnquiryDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the quoted field name appears in that message.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_dot = Utils.findRequiredViewAsType(source, R.id.tv_dot, "field 'tv_dot'", TextView.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
    target.tv_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_status, "field 'tv_enquiry_status'", TextView.class);
    target.civ_enquiry_status = Utils.findRequiredViewAsType(source, R.id.civ_enquiry_status, "field 'civ_enquiry_status'", CircularImageView.class);
    target.tv_lead = Utils.findRequiredViewAsType(source, R.id.tv_lead, "field 'tv_lead'", TextView.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
    target.rv_activities = Utils.findRequiredViewAsType(source, R.id.rv_activities, "field 'rv_activities'", RecyclerView.class);
    // The field names differ from these layout ids, so renaming either side must keep the pair
    // matched.
    target.ll_enquiry_batchdata = Utils.findRequiredViewAsType(source, R.id.llEnquiryBatchData, "field 'll_enquiry_batchdata'", LinearLayout.class);
    target.tv_enquiry_batchdata = Utils.findRequiredViewAsType(source, R.id.tvEnquiryBatchData, "field 'tv_enquiry_batchdata'", TextView.class);

    // The last id, rl_edit_contact, has no branch of its own below and reaches
    // onEditEnquiryClicked through the final else. A new id added here needs its own branch before
    // that else, or its clicks will open the enquiry editor too.
    int[] ids = {R.id.ll_add_to_batch, R.id.ll_add_call_activity, R.id.ll_add_demo_activity, R.id.ll_add_counselling_activity,
        R.id.btn_contact_enquiry, R.id.btn_sms_enquiry, R.id.ll_enquiry_history, R.id.rl_edit_status, R.id.rl_edit_contact};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method for a click");
      // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap runs
      // the action once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          int id = p0.getId();
          if (id == R.id.ll_add_to_batch) target.onAddToBatchClicked();
          else if (id == R.id.ll_add_call_activity) target.addCallActivityClicked();
          else if (id == R.id.ll_add_demo_activity) target.addDemoActivityClicked();
          else if (id == R.id.ll_add_counselling_activity) target.addCounsellingActivityClicked();
          else if (id == R.id.btn_contact_enquiry) target.onContactEnquiryClicked();
          else if (id == R.id.btn_sms_enquiry) target.onSmsEnquiryClicked();
          else if (id == R.id.ll_enquiry_history) target.onEnquiryHistoryClicked();
          else if (id == R.id.rl_edit_status) target.onEditStatusClicked();
          else target.onEditEnquiryClicked();
        }
      });
    }
  }

  @Override
  public void unbind() {
    EnquiryDetailsActivity target = this.target;
    // The field is read into a local first, so it can be set to null and the activity's fields can
    // still be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_subject = null;
    target.tv_source = null;
    target.tv_dot = null;
    target.tv_mobile = null;
    target.tv_enquiry_status = null;
    target.civ_enquiry_status = null;
    target.tv_lead = null;
    target.tv_notes = null;
    target.rv_activities = null;
    target.ll_enquiry_batchdata = null;
    target.tv_enquiry_batchdata = null;

    // Removing the listeners means the views no longer reach the activity through the listener's
    // reference to target.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;
  }
}
