/*
 * ButterKnife view binding for AnnouncementPreviewActivity: the constructor assigns each annotated
 * view field from the layout, and unbind clears them again. Every lookup is required, so a layout
 * missing any of these ids makes ButterKnife throw during binding.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class AnnouncementPreviewActivity_ViewBinding implements Unbinder {
  public AnnouncementPreviewActivity target;

  public AnnouncementPreviewActivity_ViewBinding(AnnouncementPreviewActivity target, View source) {
    this.target = target;

    target.rv_attachments = Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'rv_attachments'", RecyclerView.class);
    target.tv_no_attachments = Utils.findRequiredViewAsType(source, R.id.tv_no_attachments, "field 'tv_no_attachments'", TextView.class);
    target.ll_item_announcement = Utils.findRequiredViewAsType(source, R.id.ll_item_announcement, "field 'll_item_announcement'", LinearLayout.class);
    target.tv_announcement_text = Utils.findRequiredViewAsType(source, R.id.tv_announcement_text, "field 'tv_announcement_text'", TextView.class);
    target.tv_announcement_details = Utils.findRequiredViewAsType(source, R.id.tv_announcement_details, "field 'tv_announcement_details'", TextView.class);
    target.ll_attachment_status = Utils.findRequiredViewAsType(source, R.id.ll_attachment_status, "field 'll_attachment_status'", LinearLayout.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a second unbind call finds null and throws instead of
    // nulling the fields twice.
    AnnouncementPreviewActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rv_attachments = null;
    target.tv_no_attachments = null;
    target.ll_item_announcement = null;
    target.tv_announcement_text = null;
    target.tv_announcement_details = null;
    target.ll_attachment_status = null;
    target.common_layout_footer = null;
  }
}
