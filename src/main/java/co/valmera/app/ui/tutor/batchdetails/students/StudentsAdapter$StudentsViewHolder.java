/*
 * Declares the roster-row holder type for StudentsAdapter, with photo, name and waiting-to-join
 * fields that StudentsAdapter$StudentsViewHolder_ViewBinding assigns; its protected constructor
 * supplies no row view.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StudentsAdapter$StudentsViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.iv_student_image)
  public CircularImageView iv_student_image;

  @BindView(R.id.tv_student_name)
  public TextView tv_student_name;

  @BindView(R.id.tv_waiting_to_join)
  public TextView tv_waiting_to_join;

  protected StudentsAdapter$StudentsViewHolder() {
    super(null);
  }
}
