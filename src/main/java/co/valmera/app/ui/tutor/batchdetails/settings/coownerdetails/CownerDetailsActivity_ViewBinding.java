package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import k.c.b;
import k.c.c;

/**
 * Wires the activity's view fields and click handlers; unbind reverses every step.
 */
public class CownerDetailsActivity_ViewBinding implements Unbinder {
  public CownerDetailsActivity target;

  public View llRemoveView;

  public View llNameView;

  public View etNameView;

  public View llMobileView;

  public View etMobileView;

  public View addFromContactsView;

  public CownerDetailsActivity_ViewBinding(CownerDetailsActivity activity, View view) {
    this.target = activity;
    // Each view is looked up once and kept so unbind can clear its listener later.
    View llRemoveView = c.a(view, R.id.ll_remove, "field 'll_remove' and method 'onDeleteClicked'");
    activity.ll_remove = c.a(llRemoveView, R.id.ll_remove, "field 'll_remove'", LinearLayout.class);
    this.llRemoveView = llRemoveView;
    llRemoveView.setOnClickListener(new b() {
      @Override
      public void a(View view) {
        activity.onDeleteClicked();
      }
    });
    View llNameView = c.a(view, R.id.ll_name, "field 'll_name' and method 'onNameClicked'");
    activity.ll_name = c.a(llNameView, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    this.llNameView = llNameView;
    llNameView.setOnClickListener(new b() {
      @Override
      public void a(View view) {
        activity.onNameClicked();
      }
    });
    // The EditTexts get the same click handler as their rows, so tapping either one focuses the
    // field.
    View etNameView = c.a(view, R.id.et_name, "field 'et_name' and method 'onNameClicked'");
    activity.et_name = c.a(etNameView, R.id.et_name, "field 'et_name'", EditText.class);
    this.etNameView = etNameView;
    etNameView.setOnClickListener(new b() {
      @Override
      public void a(View view) {
        activity.onNameClicked();
      }
    });
    View llMobileView = c.a(view, R.id.ll_mobile, "field 'll_mobile' and method 'onMobileClicked'");
    activity.ll_mobile = c.a(llMobileView, R.id.ll_mobile, "field 'll_mobile'", LinearLayout.class);
    this.llMobileView = llMobileView;
    llMobileView.setOnClickListener(new b() {
      @Override
      public void a(View view) {
        activity.onMobileClicked();
      }
    });
    View etMobileView = c.a(view, R.id.et_mobile, "field 'et_mobile' and method 'onMobileClicked'");
    activity.et_mobile = c.a(etMobileView, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    this.etMobileView = etMobileView;
    etMobileView.setOnClickListener(new b() {
      @Override
      public void a(View view) {
        activity.onMobileClicked();
      }
    });
    View addFromContactsView = c.a(view, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts' and method 'onAddFromContactClicked'");
    activity.layout_add_from_contacts = c.a(addFromContactsView, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts'", LinearLayout.class);
    this.addFromContactsView = addFromContactsView;
    addFromContactsView.setOnClickListener(new b() {
      @Override
      public void a(View view) {
        activity.onAddFromContactClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CownerDetailsActivity activity = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target and the view fields drops references to the activity's views after teardown.
    this.target = null;
    activity.ll_remove = null;
    activity.ll_name = null;
    activity.et_name = null;
    activity.ll_mobile = null;
    activity.et_mobile = null;
    activity.layout_add_from_contacts = null;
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
