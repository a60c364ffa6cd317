/*
 * Connects an edit-mode student row to its MarksEditViewHolder: each of the five view fields is
 * looked up by id in the row view and cast to its declared type, and unbind clears them again. A
 * missing id or a view of the wrong type makes construction fail. The quoted field name goes into
 * that failure message.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentMarkAdapter$MarksEditViewHolder_ViewBinding implements Unbinder {
    public StudentMarkAdapter.MarksEditViewHolder target;

    public StudentMarkAdapter$MarksEditViewHolder_ViewBinding(StudentMarkAdapter.MarksEditViewHolder target, View source) {
        // Kept so unbind can find the holder again; unbind sets it to null, which is also how it
        // tells that bindings were already cleared.
        this.target = target;

        target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
        target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
        target.et_student_marks = Utils.findRequiredViewAsType(source, R.id.et_student_marks, "field 'et_student_marks'", TextView.class);
        target.cb_present = Utils.findRequiredViewAsType(source, R.id.cb_present, "field 'cb_present'", CheckBox.class);
        target.rv_section_marks = Utils.findRequiredViewAsType(source, R.id.rv_section_marks, "field 'rv_section_marks'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StudentMarkAdapter.MarksEditViewHolder target = this.target;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_student_image = null;
        target.tv_student_name = null;
        target.et_student_marks = null;
        target.cb_present = null;
        target.rv_section_marks = null;
    }
}
