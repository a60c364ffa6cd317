/*
 * Connects an EnquiryFollowViewHolder to the icon, label and container of a follow-up row by
 * looking each up by id. No listeners are attached here; clicks are wired by the adapter during
 * bind. unbind clears the three fields and throws if it is called a second time.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class EnquiryFilterAdapter$EnquiryFollowViewHolder_ViewBinding implements Unbinder {
  public EnquiryFilterAdapter.EnquiryFollowViewHolder target;

  public EnquiryFilterAdapter$EnquiryFollowViewHolder_ViewBinding(
      EnquiryFilterAdapter.EnquiryFollowViewHolder target, View source) {
    this.target = target;

    target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    target.rl_option = Utils.findRequiredViewAsType(source, R.id.rl_option, "field 'rl_option'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EnquiryFilterAdapter.EnquiryFollowViewHolder target = this.target;
    // Clearing target first makes a repeated unbind fail here rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_option = null;
    target.tv_option = null;
    target.rl_option = null;
  }
}
