/*
 * Binds StudentsAdapter$StudentsViewHolder to a roster row by finding the photo, name and
 * waiting-to-join views by id and storing them in the holder. unbind nulls them again and can run
 * only once. No click listeners are set, so there is nothing to detach.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentsAdapter$StudentsViewHolder_ViewBinding implements Unbinder {
  public StudentsAdapter$StudentsViewHolder target;

  public StudentsAdapter$StudentsViewHolder_ViewBinding(
      StudentsAdapter$StudentsViewHolder target, View source) {
    this.target = target;

    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.tv_waiting_to_join = Utils.findRequiredViewAsType(source, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentsAdapter$StudentsViewHolder target = this.target;
    // Once target is nulled, a second unbind throws here instead of acting on a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.tv_waiting_to_join = null;
  }
}
