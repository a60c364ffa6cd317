/*
 * Connects a fee record screen's fields and click handlers to its inflated layout. The constructor
 * looks up each view by id in `source` and stores it in the matching field of `target`. It also
 * attaches debouncing click listeners to five views, which forward to the target's handler
 * methods, and keeps those five views in its own fields. `unbind()` reverses all of this: it
 * clears the target's fields, removes the listeners and forgets the stored views. It may run only
 * once per binding, and a second call throws.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeeRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null first thing in `unbind()`, so a null value means the bindings are already cleared
   * and a repeated `unbind()` fails fast.
   */
  public FeeRecordActivity target;

  /**
   * Each of these five view fields holds a clickable view only so that `unbind()` can remove its
   * listener later; the target does not receive them.
   */
  public View viewSelectDate;

  public View viewGstType;

  public View viewSelectStudent;

  public View viewSelectFeeStructure;

  public View viewDone;

  /**
   * Every lookup is required: ButterKnife's `Utils` throws `IllegalStateException` when an id is
   * absent from `source` or has the wrong type. The quoted description string is used only in that
   * error message.
   */
  public FeeRecordActivity_ViewBinding(final FeeRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.et_transaction_name = Utils.findRequiredViewAsType(source, R.id.et_transaction_name, "field 'et_transaction_name'", EditText.class);
    // The date view is both a field and a click source, so it is found once as a plain `View`,
    // cast for the field, and kept as the listener holder.
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateClicked'");
    target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
    viewSelectDate = view;
    // ButterKnife's debouncing listener ignores taps that arrive in quick succession, so a fast
    // double tap fires `onSelectDateClicked()` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onSelectDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gst_type, "field 'tv_gst_type' and method 'onSelectGstTypeClicked'");
    target.tv_gst_type = Utils.castView(view, R.id.tv_gst_type, "field 'tv_gst_type'", TextView.class);
    viewGstType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onSelectGstTypeClicked();
      }
    });
    target.tv_gst_label = Utils.findRequiredViewAsType(source, R.id.tv_gst_label, "field 'tv_gst_label'", TextView.class);
    target.tv_fee_structure = Utils.findRequiredViewAsType(source, R.id.tv_fee_structure, "field 'tv_fee_structure'", TextView.class);
    target.et_discount = Utils.findRequiredViewAsType(source, R.id.et_discount, "field 'et_discount'", EditText.class);
    target.spinner_handling_charge = Utils.findRequiredViewAsType(source, R.id.spinner_handling_charge, "field 'spinner_handling_charge'", Spinner.class);
    target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
    target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
    target.tvEzCredStatus = Utils.findRequiredViewAsType(source, R.id.tvEzCredStatus, "field 'tvEzCredStatus'", TextView.class);
    target.llEzCreditContainer = Utils.findRequiredViewAsType(source, R.id.llEzCreditContainer, "field 'llEzCreditContainer'", LinearLayout.class);
    target.tvEmiSchemes = Utils.findRequiredViewAsType(source, R.id.tvEmiSchemes, "field 'tvEmiSchemes'", TextView.class);
    target.cbAllowEzCredit = Utils.findRequiredViewAsType(source, R.id.cbAllowEzCredit, "field 'cbAllowEzCredit'", CheckBox.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // This row has no field on the target; only its click handler is bound, and the view is kept
    // here so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.ll_select_student, "method 'onSelectStudentClicked'");
    viewSelectStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onSelectStudentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_fee_structure, "method 'onSelectFeeStructureClicked'");
    viewSelectFeeStructure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onSelectFeeStructureClicked();
      }
    });
    // The done button forwards to `onNextClicked()`, not to a method named after "done".
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onNextClicked'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onNextClicked();
      }
    });
  }

  /**
   * The target reference is copied and cleared before any other work, so a second call hits the
   * null check and throws instead of acting on views that are already released.
   */
  @Override
  public void unbind() {
    FeeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_student_name = null;
    target.et_transaction_name = null;
    target.tv_select_date = null;
    target.tv_gst_type = null;
    target.tv_gst_label = null;
    target.tv_fee_structure = null;
    target.et_discount = null;
    target.spinner_handling_charge = null;
    target.llEzCreditLearnMore = null;
    target.tvEzCreditLearnMore = null;
    target.tvEzCredStatus = null;
    target.llEzCreditContainer = null;
    target.tvEmiSchemes = null;
    target.cbAllowEzCredit = null;
    target.ll_help_videos = null;

    // Each anonymous listener holds the activity through the captured `target`. Clearing the
    // listeners drops that reference from the views.
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewGstType.setOnClickListener(null);
    viewGstType = null;
    viewSelectStudent.setOnClickListener(null);
    viewSelectStudent = null;
    viewSelectFeeStructure.setOnClickListener(null);
    viewSelectFeeStructure = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
