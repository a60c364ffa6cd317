/*
 * Connects an EnquiryDetailsFragment to the views of its inflated layout. The constructor looks up
 * each required view under the given root, stores it in a field of the fragment, and attaches
 * click listeners that forward taps to the fragment's handler methods. The clickable views are
 * also kept in this object's own fields so that unbind can detach their listeners later. unbind
 * runs once after construction and nulls both the fragment's view fields and these references.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnquiryDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  public EnquiryDetailsFragment target;

  /**
   * Each of these View fields holds one clickable view that gets a listener in the constructor.
   * unbind needs this reference to remove the listener, because it clears the fragment's own field
   * for that view first.
   */
  public View pickContactView;

  public View selectSourceView;

  public View selectDateView;

  public View doneView;

  public View addLeadView;

  public View enquiryDateView;

  public View selectEnquiryView;

  public View selectFollowUpView;

  /**
   * source is the root of the fragment's inflated layout. Each lookup throws an
   * IllegalStateException naming the quoted field or method if the id is absent from source. A
   * layout that lacks any of these ids therefore fails here, not later with a null field.
   */
  public EnquiryDetailsFragment_ViewBinding(final EnquiryDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    // Clickable views are looked up once as a plain View, then cast. The same object serves both
    // the typed field and the listener, and the cast throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_pick_contact, "field 'iv_pick_contact' and method 'onPickContactClicked'");
    target.iv_pick_contact = Utils.castView(view, R.id.iv_pick_contact, "field 'iv_pick_contact'", ImageView.class);
    pickContactView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap calls onPickContactClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickContactClicked();
      }
    });
    target.et_subject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'et_subject'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_source, "field 'tv_select_source' and method 'onSelectSourceClicked'");
    target.tv_select_source = Utils.castView(view, R.id.tv_select_source, "field 'tv_select_source'", TextView.class);
    selectSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSourceClicked();
      }
    });
    // Both spinners must be NoDefaultSpinner instances; the lookup fails if the view with that id
    // has another class.
    target.spinner_source = Utils.findRequiredViewAsType(source, R.id.spinner_source, "field 'spinner_source'", NoDefaultSpinner.class);
    target.spinner_followup_type = Utils.findRequiredViewAsType(source, R.id.spinner_followup_type, "field 'spinner_followup_type'", NoDefaultSpinner.class);
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateTimeClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateTimeClicked();
      }
    });
    target.spinner_enquiry_status = Utils.findRequiredViewAsType(source, R.id.spinner_enquiry_status, "field 'spinner_enquiry_status'", NoDefaultSpinner.class);
    target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    // The field tv_lead is filled from the id tv_lead_name, so a rename on either side must keep
    // this pairing.
    target.tv_lead = Utils.findRequiredViewAsType(source, R.id.tv_lead_name, "field 'tv_lead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_lead, "field 'iv_add_lead' and method 'onAssignLeadClick'");
    target.iv_add_lead = Utils.castView(view, R.id.iv_add_lead, "field 'iv_add_lead'", ImageView.class);
    addLeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssignLeadClick();
      }
    });
    target.tv_select_followup_type = Utils.findRequiredViewAsType(source, R.id.tv_select_followup_type, "field 'tv_select_followup_type'", TextView.class);
    target.tv_select_followup_date = Utils.findRequiredViewAsType(source, R.id.tv_select_followup_date, "field 'tv_select_followup_date'", TextView.class);
    target.tv_select_enquiry_status = Utils.findRequiredViewAsType(source, R.id.tv_select_enquiry_status, "field 'tv_select_enquiry_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_enquiry_date, "field 'tv_enquiry_date' and method 'onSelectEnquiryDateClicked'");
    target.tv_enquiry_date = Utils.castView(view, R.id.tv_enquiry_date, "field 'tv_enquiry_date'", TextView.class);
    enquiryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectEnquiryDateClicked();
      }
    });
    // tv_send_sms and cb_send_sms are bound as fields only, with no click handling here.
    target.tv_send_sms = Utils.findRequiredViewAsType(source, R.id.tv_send_sms, "field 'tv_send_sms'", TextView.class);
    target.cb_send_sms = Utils.findRequiredViewAsType(source, R.id.cb_send_sms, "field 'cb_send_sms'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_select_enquiry, "field 'tv_select_enquiry' and method 'onSelectEnquiryeClicked'");
    target.tv_select_enquiry = Utils.castView(view, R.id.tv_select_enquiry, "field 'tv_select_enquiry'", TextView.class);
    selectEnquiryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectEnquiryeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_follow_up, "field 'tv_select_follow_up' and method 'onSelectFollowClicked'");
    target.tv_select_follow_up = Utils.castView(view, R.id.tv_select_follow_up, "field 'tv_select_follow_up'", TextView.class);
    selectFollowUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFollowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EnquiryDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first marks the binding as spent. The local copy keeps the fragment
    // reachable for the field resets below.
    this.target = null;

    // Nulling each view field lets the view hierarchy be garbage-collected while the fragment
    // object lives on. Any later use of these fields in the fragment sees null.
    target.et_name = null;
    target.et_phone = null;
    target.iv_pick_contact = null;
    target.et_subject = null;
    target.tv_select_source = null;
    target.spinner_source = null;
    target.spinner_followup_type = null;
    target.tv_select_date = null;
    target.spinner_enquiry_status = null;
    target.et_notes = null;
    target.b_done = null;
    target.tv_lead = null;
    target.iv_add_lead = null;
    target.tv_select_followup_type = null;
    target.tv_select_followup_date = null;
    target.tv_select_enquiry_status = null;
    target.tv_enquiry_date = null;
    target.tv_send_sms = null;
    target.cb_send_sms = null;
    target.tv_select_enquiry = null;
    target.tv_select_follow_up = null;

    // Each anonymous listener holds the fragment, so it is removed through the saved view. If a
    // listener stayed attached, the views would keep the fragment reachable.
    pickContactView.setOnClickListener(null);
    pickContactView = null;
    selectSourceView.setOnClickListener(null);
    selectSourceView = null;
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    addLeadView.setOnClickListener(null);
    addLeadView = null;
    enquiryDateView.setOnClickListener(null);
    enquiryDateView = null;
    selectEnquiryView.setOnClickListener(null);
    selectEnquiryView = null;
    selectFollowUpView.setOnClickListener(null);
    selectFollowUpView = null;
  }
}
