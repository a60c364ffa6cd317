/*
 * Binds StudentsAdapter$StudentRequestsViewHolder to a request row. The constructor finds the
 * photo, name, reject and accept views by id, stores them in the holder, and attaches debouncing
 * click listeners that forward reject and accept taps to the holder's handlers. unbind clears the
 * fields and listeners and may be called once; the next call throws IllegalStateException.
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

public class StudentsAdapter$StudentRequestsViewHolder_ViewBinding implements Unbinder {
  public StudentsAdapter$StudentRequestsViewHolder target;

  /**
   * Held only so unbind can remove the reject listener.
   */
  public View rejectView;

  public View acceptView;

  public StudentsAdapter$StudentRequestsViewHolder_ViewBinding(
      final StudentsAdapter$StudentRequestsViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    // One lookup serves both the field and the listener; if iv_reject is absent, the error names
    // both the field and onRejectClicked.
    view = Utils.findRequiredView(source, R.id.iv_reject, "field 'iv_reject' and method 'onRejectClicked'");
    target.iv_reject = Utils.castView(view, R.id.iv_reject, "field 'iv_reject'", ImageView.class);
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRejectClicked();
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_accept, "field 'iv_accept' and method 'onAcceptClicked'");
    target.iv_accept = Utils.castView(view, R.id.iv_accept, "field 'iv_accept'", ImageView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptClicked();
        throw null;
      }
    });
  }

  @Override
  public void unbind() {
    StudentsAdapter$StudentRequestsViewHolder target = this.target;
    // A null target marks the bindings as cleared, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.iv_reject = null;
    target.iv_accept = null;

    // Detaching the listeners releases the anonymous classes that captured target.
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
