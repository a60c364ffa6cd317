/*
 * ButterKnife binding for an attachment row. The constructor resolves seven views onto the holder
 * and attaches debouncing click listeners that call back into it. The attachment image, the
 * download icon and the options container call onAttachmentImageClicked, while the remove icon
 * calls onRemoveAttachmentClicked. The four clicked views are also kept in this object's own
 * fields so that unbind can detach their listeners after nulling the holder's view fields.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeworkAttachmentAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
  public HomeworkAttachmentAdapter.AttachmentViewHolder target;

  /**
   * These references exist only for unbind. ll_options has no field on the holder, so without them
   * its listener, and the holder it captures, could not be released.
   */
  public View viewAttachment;

  public View viewRemoveAttachment;

  public View viewDownloadAttachment;

  public View viewOptions;

  public HomeworkAttachmentAdapter$AttachmentViewHolder_ViewBinding(
      final HomeworkAttachmentAdapter.AttachmentViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_attachment, "field 'iv_attachment' and method 'onAttachmentImageClicked'");
    target.iv_attachment = Utils.castView(view, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
    viewAttachment = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its re-enable
    // step, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentImageClicked();
      }
    });
    target.iv_attachment_type = Utils.findRequiredViewAsType(source, R.id.iv_attachment_type, "field 'iv_attachment_type'", ImageView.class);
    target.tv_attachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tv_attachment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove_attachment, "field 'iv_remove_attachment' and method 'onRemoveAttachmentClicked'");
    target.iv_remove_attachment = Utils.castView(view, R.id.iv_remove_attachment, "field 'iv_remove_attachment'", ImageView.class);
    viewRemoveAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAttachmentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_attachment, "field 'iv_download_attachment' and method 'onAttachmentImageClicked'");
    target.iv_download_attachment = Utils.castView(view, R.id.iv_download_attachment, "field 'iv_download_attachment'", ImageView.class);
    viewDownloadAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentImageClicked();
      }
    });
    target.pb_downloading = Utils.findRequiredViewAsType(source, R.id.pb_downloading, "field 'pb_downloading'", ProgressBar.class);
    target.tv_attachment_failed = Utils.findRequiredViewAsType(source, R.id.tv_attachment_failed, "field 'tv_attachment_failed'", TextView.class);
    // Only a listener is bound here. The options container has no holder field, so its description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.ll_options, "method 'onAttachmentImageClicked'");
    viewOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentImageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeworkAttachmentAdapter.AttachmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_attachment = null;
    target.iv_attachment_type = null;
    target.tv_attachment = null;
    target.iv_remove_attachment = null;
    target.iv_download_attachment = null;
    target.pb_downloading = null;
    target.tv_attachment_failed = null;

    // Removing each listener drops the anonymous object that captured target, so the views no
    // longer reach the holder.
    viewAttachment.setOnClickListener(null);
    viewAttachment = null;
    viewRemoveAttachment.setOnClickListener(null);
    viewRemoveAttachment = null;
    viewDownloadAttachment.setOnClickListener(null);
    viewDownloadAttachment = null;
    viewOptions.setOnClickListener(null);
    viewOptions = null;
  }
}
