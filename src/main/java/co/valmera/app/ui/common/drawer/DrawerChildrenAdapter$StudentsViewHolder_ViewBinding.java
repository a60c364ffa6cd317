/*
 * Looks up the three views of a student row by id and stores them on the holder, throwing if any
 * is absent; unbind nulls them and throws if it is called a second time.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class DrawerChildrenAdapter$StudentsViewHolder_ViewBinding implements Unbinder {
    public DrawerChildrenAdapter.StudentsViewHolder target;

    public DrawerChildrenAdapter$StudentsViewHolder_ViewBinding(DrawerChildrenAdapter.StudentsViewHolder target, View source) {
        this.target = target;

        // Each id must exist in the row layout, or the lookup throws.
        target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", ImageView.class);
        target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
        target.tv_waiting_to_join = Utils.findRequiredViewAsType(source, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerChildrenAdapter.StudentsViewHolder target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_student_image = null;
        target.tv_student_name = null;
        target.tv_waiting_to_join = null;
    }
}
