/*
 * Connects AddContactManuallyActivity to its layout views and releases them again. The constructor
 * looks up the name field, mobile field and add button by id into the activity's fields and routes
 * debounced button clicks to onAddStudentClicked; unbind reverses this and may run only once.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddContactManuallyActivity_ViewBinding implements Unbinder {
    public AddContactManuallyActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's button field is cleared.
     */
    public View buttonView;

    public AddContactManuallyActivity_ViewBinding(AddContactManuallyActivity target, View source) {
        this.target = target;

        target.et_student_name = Utils.findRequiredViewAsType(source, R.id.et_student_name, "field 'et_student_name'", EditText.class);
        target.et_student_mobile = Utils.findRequiredViewAsType(source, R.id.et_student_mobile, "field 'et_student_mobile'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.button_add, "field 'button_add' and method 'onAddStudentClicked'");
        target.button_add = Utils.castView(view, R.id.button_add, "field 'button_add'", Button.class);
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddStudentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AddContactManuallyActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.et_student_name = null;
        target.et_student_mobile = null;
        target.button_add = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
