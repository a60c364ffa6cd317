/*
 * Declares the request-row holder type for StudentsAdapter. It carries the photo, name, reject and
 * accept fields that StudentsAdapter$StudentRequestsViewHolder_ViewBinding fills in, along with
 * the accept and reject handlers it calls.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

// Placeholder holder: its click handlers are not implemented and always throw.
public class StudentsAdapter$StudentRequestsViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.iv_student_image)
  public CircularImageView iv_student_image;

  @BindView(R.id.tv_student_name)
  public TextView tv_student_name;

  @BindView(R.id.iv_reject)
  public ImageView iv_reject;

  @BindView(R.id.iv_accept)
  public ImageView iv_accept;

  @OnClick(R.id.iv_accept)
  public void onAcceptClicked() {
    throw null;
  }

  @OnClick(R.id.iv_reject)
  public void onRejectClicked() {
    throw null;
  }

  /**
   * The constructor is protected and supplies no row view.
   */
  protected StudentsAdapter$StudentRequestsViewHolder() {
    super(null);
  }
}
