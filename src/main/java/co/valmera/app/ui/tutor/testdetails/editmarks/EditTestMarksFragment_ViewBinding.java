/*
 * Connects EditTestMarksFragment to its inflated layout by copying each view found by id into the
 * fragment's matching field. It also attaches debouncing click listeners that call the fragment's
 * three button handlers. Every lookup is required, so a layout missing any of these ids fails at
 * bind time instead of leaving a null field. unbind reverses all of it: it nulls the fragment's
 * fields, removes the three click listeners and drops the fragment reference. A second call to
 * unbind throws.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class EditTestMarksFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  public EditTestMarksFragment target;

  /**
   * The three clicked views are kept here so unbind can remove their listeners.
   */
  public View uploadMarksView;

  public View editMarksView;

  public View addSectionView;

  public EditTestMarksFragment_ViewBinding(final EditTestMarksFragment target, View source) {
    this.target = target;

    View view;
    target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
    target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
    target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
    target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    target.et_total_marks = Utils.findRequiredViewAsType(source, R.id.et_total_marks, "field 'et_total_marks'", EditText.class);
    target.rv_students_marks = Utils.findRequiredViewAsType(source, R.id.rv_students_marks, "field 'rv_students_marks'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView checks the view's type
    // before it is assigned.
    view = Utils.findRequiredView(source, R.id.b_upload_marks, "field 'b_upload_marks' and method 'onEditMarksDoneClicked'");
    target.b_upload_marks = Utils.castView(view, R.id.b_upload_marks, "field 'b_upload_marks'", Button.class);
    uploadMarksView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not start two
    // uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditMarksDoneClicked();
      }
    });
    target.ll_student_list = Utils.findRequiredViewAsType(source, R.id.ll_student_list, "field 'll_student_list'", LinearLayout.class);
    target.tv_edit_max_marks = Utils.findRequiredViewAsType(source, R.id.tv_edit_max_marks, "field 'tv_edit_max_marks'", TextView.class);
    target.iv_edit_marks = Utils.findRequiredViewAsType(source, R.id.iv_edit_marks, "field 'iv_edit_marks'", ImageView.class);
    target.cb_enable_sections = Utils.findRequiredViewAsType(source, R.id.cb_enable_sections, "field 'cb_enable_sections'", CheckBox.class);
    target.tv_no_sections = Utils.findRequiredViewAsType(source, R.id.tv_no_sections, "field 'tv_no_sections'", TextView.class);
    target.ll_sections_enabled = Utils.findRequiredView(source, R.id.ll_sections_enabled, "field 'll_sections_enabled'");
    target.rv_sections = Utils.findRequiredViewAsType(source, R.id.rv_sections, "field 'rv_sections'", RecyclerView.class);
    // Stored as a plain View because the fragment field is declared as View.
    view = Utils.findRequiredView(source, R.id.ll_add_section, "field 'll_add_section' and method 'onAddSectionClicked'");
    target.ll_add_section = view;
    addSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSectionClicked();
      }
    });
    target.layout_rv_students = Utils.findRequiredView(source, R.id.layout_rv_students, "field 'layout_rv_students'");
    target.layout_rv_sections = Utils.findRequiredView(source, R.id.layout_rv_sections, "field 'layout_rv_sections'");
    target.ll_sections_header = Utils.findRequiredView(source, R.id.ll_sections_header, "field 'll_sections_header'");
    // ll_edit_marks has no field on the fragment; it is looked up only to attach its click
    // handler.
    view = Utils.findRequiredView(source, R.id.ll_edit_marks, "method 'onEditMarksOptionClicked'");
    editMarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditMarksOptionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditTestMarksFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_test_name = null;
    target.tv_assignee_name = null;
    target.tv_test_time = null;
    target.tv_test_date = null;
    target.ll_online_label = null;
    target.ll_offline_label = null;
    target.common_layout_footer = null;
    target.et_total_marks = null;
    target.rv_students_marks = null;
    target.b_upload_marks = null;
    target.ll_student_list = null;
    target.tv_edit_max_marks = null;
    target.iv_edit_marks = null;
    target.cb_enable_sections = null;
    target.tv_no_sections = null;
    target.ll_sections_enabled = null;
    target.rv_sections = null;
    target.ll_add_section = null;
    target.layout_rv_students = null;
    target.layout_rv_sections = null;
    target.ll_sections_header = null;

    // Removing the listeners stops the views from keeping references to the fragment after
    // unbinding.
    uploadMarksView.setOnClickListener(null);
    uploadMarksView = null;
    addSectionView.setOnClickListener(null);
    addSectionView = null;
    editMarksView.setOnClickListener(null);
    editMarksView = null;
  }
}
