/*
 * Binds a plain student row to BatchStudentsAdapter.StudentsViewHolder by finding the photo, name,
 * waiting-to-join label and dots views by id and storing them in the holder's fields. unbind nulls
 * those fields and can run once; after that it throws IllegalStateException. No listeners are
 * attached here, because the holder sets its own click handlers.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class BatchStudentsAdapter$StudentsViewHolder_ViewBinding implements Unbinder {
  public BatchStudentsAdapter.StudentsViewHolder target;

  public BatchStudentsAdapter$StudentsViewHolder_ViewBinding(
      BatchStudentsAdapter.StudentsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, quoting the field name, if the row lacks the id or the view
    // there has a different type.
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.tv_waiting_to_join = Utils.findRequiredViewAsType(source, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
    target.iv_dots = Utils.findRequiredViewAsType(source, R.id.iv_dots, "field 'iv_dots'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatchStudentsAdapter.StudentsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.tv_waiting_to_join = null;
    target.iv_dots = null;
  }
}
