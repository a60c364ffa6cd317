/*
 * Connects a FolderDetailActivity to its layout views, following ButterKnife's Unbinder contract.
 * The constructor stores each required view in the activity's fields and routes clicks on the
 * add-attachments card through a debounced listener to onAddAttachmentsClicked. unbind may run
 * once: it nulls those fields and removes the card's listener, and a second call throws
 * IllegalStateException.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class FolderDetailActivity_ViewBinding implements Unbinder {
    public FolderDetailActivity target;

    /**
     * The card is kept here so unbind can remove its click listener after the activity's field has
     * been nulled.
     */
    public View addAttachmentsView;

    public FolderDetailActivity_ViewBinding(final FolderDetailActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has a different type. The quoted text names the
        // field in the error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_folder_name'", TextView.class);
        target.iv_tag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'iv_tag'", ImageView.class);
        target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
        // Found as a plain View so that one reference can be cast into the field and also kept for
        // listener removal.
        view = Utils.findRequiredView(source, R.id.cv_add_attachments, "field 'cv_add_attachments' and method 'onAddAttachmentsClicked'");
        target.cv_add_attachments = Utils.castView(view, R.id.cv_add_attachments, "field 'cv_add_attachments'", CardView.class);
        addAttachmentsView = view;
        // The debounced listener calls onAddAttachmentsClicked once for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddAttachmentsClicked();
            }
        });
        target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rv_attachments_photos'", RecyclerView.class);
        target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_docs, "field 'rv_attachments_docs'", RecyclerView.class);
        target.attachments_label = Utils.findRequiredView(source, R.id.attachments_label, "field 'attachments_label'");
    }

    @Override
    public void unbind() {
        FolderDetailActivity target = this.target;
        // A null target marks an earlier unbind. Throwing here avoids dereferencing
        // addAttachmentsView, which that earlier call already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tv_folder_name = null;
        target.iv_tag = null;
        target.tv_tags = null;
        target.cv_add_attachments = null;
        target.rv_attachments_photos = null;
        target.rv_attachments_docs = null;
        target.attachments_label = null;

        addAttachmentsView.setOnClickListener(null);
        addAttachmentsView = null;
    }
}
