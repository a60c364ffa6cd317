/*
 * Connects each view of one attachment row to the matching public field of
 * AttachmentsAdapter.ViewHolder and sends clicks to its onAttachmentClicked method. The
 * constructor looks up every view by id in the inflated row and fails at once if a view is missing
 * or has the wrong type. The row container and the download icon get the same click handler, and
 * both views are kept so unbind can remove their listeners later. unbind clears every field and
 * listener and may run only once per binding.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class AttachmentsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AttachmentsAdapter.ViewHolder target;

    /**
     * Kept only so unbind can detach the click listener set on the row container; the download
     * icon's view is kept for the same reason.
     */
    private View attachmentItemView;
    private View downloadAttachmentView;

    public AttachmentsAdapter$ViewHolder_ViewBinding(final AttachmentsAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.iv_attachment_icon = Utils.findRequiredViewAsType(source, R.id.iv_attachment_icon, "field 'iv_attachment_icon'", ImageView.class);
        target.tv_attachment_name = Utils.findRequiredViewAsType(source, R.id.tv_attachment_name, "field 'tv_attachment_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_attachment_item, "field 'rl_attachment_item' and method 'onAttachmentClicked'");
        target.rl_attachment_item = Utils.castView(view, R.id.rl_attachment_item, "field 'rl_attachment_item'", RelativeLayout.class);
        attachmentItemView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a quick double tap does not start two opens or downloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttachmentClicked();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.iv_remove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'iv_remove'", ImageView.class);
        target.tv_attachment_failed = Utils.findRequiredViewAsType(source, R.id.tv_attachment_failed, "field 'tv_attachment_failed'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_download_attachment, "field 'iv_download_attachment' and method 'onAttachmentClicked'");
        target.iv_download_attachment = Utils.castView(view, R.id.iv_download_attachment, "field 'iv_download_attachment'", ImageView.class);
        downloadAttachmentView = view;
        // Shares the row's handler, so tapping the icon or anywhere on the row leads to the same
        // open or download path.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttachmentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AttachmentsAdapter.ViewHolder target = this.target;
        // Nulling target first means a second unbind fails here instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_attachment_icon = null;
        target.tv_attachment_name = null;
        target.rl_attachment_item = null;
        target.progressBar = null;
        target.iv_remove = null;
        target.tv_attachment_failed = null;
        target.iv_download_attachment = null;

        // Removing the listeners drops the anonymous handlers, which hold a reference to target.
        attachmentItemView.setOnClickListener(null);
        attachmentItemView = null;
        downloadAttachmentView.setOnClickListener(null);
        downloadAttachmentView = null;
    }
}
