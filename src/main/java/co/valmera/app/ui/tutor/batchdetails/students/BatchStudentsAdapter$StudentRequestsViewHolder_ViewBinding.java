/*
 * Wires a student-request row into BatchStudentsAdapter.StudentRequestsViewHolder. The constructor
 * finds the photo, name, reject and accept views by id and stores them in the holder's fields.
 * Taps on reject and accept are forwarded to the holder's handlers through debouncing listeners.
 * unbind reverses all of this and may run only once; a second call throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class BatchStudentsAdapter$StudentRequestsViewHolder_ViewBinding implements Unbinder {
  public BatchStudentsAdapter.StudentRequestsViewHolder target;

  /**
   * Kept only so unbind can detach the reject listener after the holder's fields are cleared.
   */
  public View rejectView;

  public View acceptView;

  public BatchStudentsAdapter$StudentRequestsViewHolder_ViewBinding(
      final BatchStudentsAdapter.StudentRequestsViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    // The reject view is looked up once as a plain View so the same reference serves both the
    // typed field and the click listener; if the id is missing, the error names both uses.
    view = Utils.findRequiredView(source, R.id.iv_reject, "field 'iv_reject' and method 'onRejectClicked'");
    target.iv_reject = Utils.castView(view, R.id.iv_reject, "field 'iv_reject'", ImageView.class);
    rejectView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap does not reach
    // onRejectClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRejectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accept, "field 'iv_accept' and method 'onAcceptClicked'");
    target.iv_accept = Utils.castView(view, R.id.iv_accept, "field 'iv_accept'", ImageView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BatchStudentsAdapter.StudentRequestsViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a repeat call stops here
    // before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.iv_reject = null;
    target.iv_accept = null;

    // Removing the listeners releases the anonymous classes, which captured the holder as target.
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
