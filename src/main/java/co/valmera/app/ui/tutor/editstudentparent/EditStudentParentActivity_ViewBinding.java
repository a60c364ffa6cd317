/*
 * Ties EditStudentParentActivity's three view fields to views found under a given root, wires
 * three views to its deleteParent method, and undoes all of it in unbind. The constructor looks up
 * each view by id, failing if it is missing or of the wrong type. It also keeps the clickable
 * views so that unbind can clear their listeners.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class EditStudentParentActivity_ViewBinding implements Unbinder {
    public EditStudentParentActivity target;

    /**
     * These are held only so unbind can remove the click listeners after the target's fields have
     * been cleared.
     */
    public View viewDeleteParent;
    public View viewDeleteParentText;
    public View viewDeleteParentIcon;

    public EditStudentParentActivity_ViewBinding(final EditStudentParentActivity target, View source) {
        this.target = target;

        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_mobile_no = Utils.findRequiredViewAsType(source, R.id.et_mobile_no, "field 'et_mobile_no'", EditText.class);
        // The delete row is both a field and a click target, so it is found once and then cast;
        // the label and icon below are only click targets.
        View view = Utils.findRequiredView(source, R.id.ll_delete_parent, "field 'll_delete_parent' and method 'deleteParent'");
        target.ll_delete_parent = Utils.castView(view, R.id.ll_delete_parent, "field 'll_delete_parent'", LinearLayout.class);
        viewDeleteParent = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps opens the
        // dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteParent();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_parent, "method 'deleteParent'");
        viewDeleteParentText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteParent();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_parent, "method 'deleteParent'");
        viewDeleteParentIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteParent();
            }
        });
    }

    @Override
    public void unbind() {
        EditStudentParentActivity target = this.target;
        // A second call finds target already null and throws, so unbind can succeed only once per
        // binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.et_name = null;
        target.et_mobile_no = null;
        target.ll_delete_parent = null;

        // The listeners are set to null so these views stop calling into the activity once the
        // binding is released.
        viewDeleteParent.setOnClickListener(null);
        viewDeleteParent = null;
        viewDeleteParentText.setOnClickListener(null);
        viewDeleteParentText = null;
        viewDeleteParentIcon.setOnClickListener(null);
        viewDeleteParentIcon = null;
    }
}
