/*
 * Connects CownerDetailsActivity to its layout: it finds each required view by id, casts it into
 * the matching activity field, and keeps its own reference so the click listener can be removed
 * later. Every listener is a DebouncingOnClickListener that forwards to one activity handler, and
 * the name and mobile rows share handlers with their edit fields. unbind clears the activity
 * fields, listeners and references in one pass; a second call throws.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CownerDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the bindings as already cleared.
   */
  public CownerDetailsActivity target;

  /**
   * Kept apart from the activity field so unbind can still remove the listener after that field is
   * nulled.
   */
  public View llRemoveView;

  public View llNameView;

  public View etNameView;

  public View llMobileView;

  public View etMobileView;

  public View addFromContactsView;

  public CownerDetailsActivity_ViewBinding(CownerDetailsActivity activity, View view) {
    this.target = activity;
    // Throws if the layout has no view with this id; the description names both the field and the
    // handler so the error points to what expected it.
    View llRemoveView = Utils.findRequiredView(view, R.id.ll_remove, "field 'll_remove' and method 'onDeleteClicked'");
    activity.ll_remove = Utils.castView(llRemoveView, R.id.ll_remove, "field 'll_remove'", LinearLayout.class);
    this.llRemoveView = llRemoveView;
    llRemoveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onDeleteClicked();
      }
    });
    // The row and its edit field below both call onNameClicked, so a tap on either does the same
    // thing.
    View llNameView = Utils.findRequiredView(view, R.id.ll_name, "field 'll_name' and method 'onNameClicked'");
    activity.ll_name = Utils.castView(llNameView, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    this.llNameView = llNameView;
    llNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onNameClicked();
      }
    });
    View etNameView = Utils.findRequiredView(view, R.id.et_name, "field 'et_name' and method 'onNameClicked'");
    activity.et_name = Utils.castView(etNameView, R.id.et_name, "field 'et_name'", EditText.class);
    this.etNameView = etNameView;
    etNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onNameClicked();
      }
    });
    // Like the name pair, the mobile row and edit field both call onMobileClicked.
    View llMobileView = Utils.findRequiredView(view, R.id.ll_mobile, "field 'll_mobile' and method 'onMobileClicked'");
    activity.ll_mobile = Utils.castView(llMobileView, R.id.ll_mobile, "field 'll_mobile'", LinearLayout.class);
    this.llMobileView = llMobileView;
    llMobileView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onMobileClicked();
      }
    });
    View etMobileView = Utils.findRequiredView(view, R.id.et_mobile, "field 'et_mobile' and method 'onMobileClicked'");
    activity.et_mobile = Utils.castView(etMobileView, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    this.etMobileView = etMobileView;
    etMobileView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onMobileClicked();
      }
    });
    // Bound for every screen type, even though the activity shows this row only for assignees.
    View addFromContactsView = Utils.findRequiredView(view, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts' and method 'onAddFromContactClicked'");
    activity.layout_add_from_contacts = Utils.castView(addFromContactsView, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts'", LinearLayout.class);
    this.addFromContactsView = addFromContactsView;
    addFromContactsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onAddFromContactClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CownerDetailsActivity activity = this.target;
    // Guards against a second unbind, which would otherwise fail on the views already set to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call reaches the guard above.
    this.target = null;
    activity.ll_remove = null;
    activity.ll_name = null;
    activity.et_name = null;
    activity.ll_mobile = null;
    activity.et_mobile = null;
    activity.layout_add_from_contacts = null;
    // Listeners are removed before the references are dropped, so the views stop forwarding clicks
    // to the activity.
    this.llRemoveView.setOnClickListener(null);
    this.llRemoveView = null;
    this.llNameView.setOnClickListener(null);
    this.llNameView = null;
    this.etNameView.setOnClickListener(null);
    this.etNameView = null;
    this.llMobileView.setOnClickListener(null);
    this.llMobileView = null;
    this.etMobileView.setOnClickListener(null);
    this.etMobileView = null;
    this.addFromContactsView.setOnClickListener(null);
    this.addFromContactsView = null;
  }
}
