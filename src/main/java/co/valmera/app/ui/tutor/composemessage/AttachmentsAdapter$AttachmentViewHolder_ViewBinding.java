/*
 * Connects an attachment row's views to its view holder. The constructor finds each required view
 * by id, stores it in the holder's field and sends clicks to the holder's handlers, and unbind
 * undoes both. The thumbnail and the ll_options container share onAttachmentImageClicked, while
 * the remove and download icons each have their own handler.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the four clickable views so unbind can detach their listeners. The holder reference is
 * nulled by unbind and checked there to reject a second call.
 */
public class AttachmentsAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
    public AttachmentsAdapter.AttachmentViewHolder target;

    public View viewIvAttachment;

    public View viewIvRemoveAttachment;

    public View viewIvDownloadAttachment;

    public View viewLlOptions;

    /**
     * Every id must exist in the row layout and match its widget type, or findRequiredView and
     * castView throw while the holder is being built.
     */
    public AttachmentsAdapter$AttachmentViewHolder_ViewBinding(final AttachmentsAdapter.AttachmentViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_attachment, "field 'iv_attachment' and method 'onAttachmentImageClicked'");
        target.iv_attachment = Utils.castView(view, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
        viewIvAttachment = view;
        // The debouncing listener skips clicks that arrive before its re-enable task runs, so a
        // double tap opens or downloads the attachment only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttachmentImageClicked();
            }
        });
        target.iv_attachment_type = Utils.findRequiredViewAsType(source, R.id.iv_attachment_type, "field 'iv_attachment_type'", ImageView.class);
        target.tv_attachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tv_attachment'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_remove_attachment, "field 'iv_remove_attachment' and method 'onRemoveAttachmentClicked'");
        target.iv_remove_attachment = Utils.castView(view, R.id.iv_remove_attachment, "field 'iv_remove_attachment'", ImageView.class);
        viewIvRemoveAttachment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveAttachmentClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_download_attachment, "field 'iv_download_attachment' and method 'onAttachmentDownloadClicked'");
        target.iv_download_attachment = Utils.castView(view, R.id.iv_download_attachment, "field 'iv_download_attachment'", ImageView.class);
        viewIvDownloadAttachment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttachmentDownloadClicked();
            }
        });
        target.pb_downloading = Utils.findRequiredViewAsType(source, R.id.pb_downloading, "field 'pb_downloading'", ProgressBar.class);
        // ll_options is bound for its click only. The holder has no field for it, so viewLlOptions
        // is the only handle unbind can clear.
        view = Utils.findRequiredView(source, R.id.ll_options, "method 'onAttachmentImageClicked'");
        viewLlOptions = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttachmentImageClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AttachmentsAdapter.AttachmentViewHolder target = this.target;
        // A null target means unbind already ran; a second call throws instead of touching cleared
        // views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_attachment = null;
        target.iv_attachment_type = null;
        target.tv_attachment = null;
        target.iv_remove_attachment = null;
        target.iv_download_attachment = null;
        target.pb_downloading = null;

        // Removing the listeners drops the anonymous classes that capture the holder, so the row
        // views stop referencing it.
        viewIvAttachment.setOnClickListener(null);
        viewIvAttachment = null;
        viewIvRemoveAttachment.setOnClickListener(null);
        viewIvRemoveAttachment = null;
        viewIvDownloadAttachment.setOnClickListener(null);
        viewIvDownloadAttachment = null;
        viewLlOptions.setOnClickListener(null);
        viewLlOptions = null;
    }
}
