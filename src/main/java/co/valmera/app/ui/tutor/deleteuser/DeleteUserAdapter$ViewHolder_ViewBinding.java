/*
 * Fills a list row holder's view fields from its item view by id, checks each type, and clears the
 * fields again on unbind. A missing or mistyped view fails with the quoted field description.
 * ll_select is looked up as a plain View because the holder declares it that way, so no cast is
 * needed. No listeners are set here, so unbind only nulls fields. Calling unbind a second time
 * throws, because target is nulled on the first call.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.Utils;

public class DeleteUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DeleteUserAdapter.ViewHolder target;

  public DeleteUserAdapter$ViewHolder_ViewBinding(DeleteUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewUser, "field 'imageViewUser'", CircularImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.ll_select = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select'");
    target.cb_select = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cb_select'", CheckBox.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_user_type = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tv_user_type'", TextView.class);
  }

  @Override
  public void unbind() {
    DeleteUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewUser = null;
    target.tv_name = null;
    target.iv_delete = null;
    target.ll_select = null;
    target.cb_select = null;
    target.tv_number = null;
    target.tv_user_type = null;
  }
}
