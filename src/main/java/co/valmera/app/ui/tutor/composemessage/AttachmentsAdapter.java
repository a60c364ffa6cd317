/*
 * Shows message attachments as rows with a name, a type icon, an optional thumbnail, and remove
 * and download controls. onBindViewHolder picks the label, the icon and which controls to show
 * from the attachment's local path, its URL and whether a saved copy exists. The view holder's
 * click handlers then download, open or report removal of the row's attachment. The inner holder
 * class reads the adapter's fields directly. The preview flag switches both binding and clicks to
 * a view-only mode that shows remote thumbnails and ignores taps.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.llp.R;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.base.AttachmentsPresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.download.listener.DownloadCallback;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder> {
    public ArrayList<Attachment> attachments;
    public Context context;
    /**
     * Read only in the holder constructor, so a later change affects only rows created afterwards.
     */
    public boolean removable;
    /**
     * Sets the download icon only when a holder is created. onBindViewHolder then sets that icon's
     * visibility on every path, which replaces this initial state for each bound row.
     */
    public boolean downloadEnabled;
    /**
     * Supplies file names, extensions, resolved URLs and the local attachment folder used to find
     * downloaded copies.
     */
    public AttachmentsPresenter<? extends MvpView> dataManager;
    /**
     * Optional; remove taps do nothing while it is null.
     */
    public OnAttachmentRemoveListener removeListener;
    /**
     * Boxed flag, unboxed in binding and in the click handlers. True gives a view-only list with
     * no downloads and no file opening.
     */
    public Boolean preview = false;

    public AttachmentsAdapter(Context context, ArrayList<Attachment> attachments, AttachmentsPresenter<? extends MvpView> dataManager,
                              boolean downloadEnabled, boolean removable) {
        this.context = context;
        this.attachments = attachments;
        this.dataManager = dataManager;
        this.downloadEnabled = downloadEnabled;
        this.removable = removable;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public void setRemoveListener(OnAttachmentRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_attachments, parent, false);
        return new AttachmentViewHolder(view);
    }

    public void setPreview(Boolean preview) {
        this.preview = preview;
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        // Visibilities below are set on every path because holders are reused across rows and
        // would otherwise keep the previous row's state.
        Attachment attachment = attachments.get(position);

        // A local path wins and names the row from that path. Otherwise the stored file name is
        // used, and only when that is also empty is a name derived from the URL.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (TextUtils.isEmpty(attachment.getFileName())) {
                holder.tv_attachment.setText(dataManager.getFileNameFromPath(attachment.getUrl()));
            } else {
                holder.tv_attachment.setText(attachment.getFileName());
            }

        } else {
            holder.tv_attachment.setText(dataManager.getFileNameFromPath(attachment.getLocalPath()));
        }

        if (!preview) {
            // The extension comes from the local path when present, else from the URL, and it
            // drives both the type icon and the image check.
            String format;
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                format = dataManager.getFileExtension(attachment.getUrl());
            } else {
                format = dataManager.getFileExtension(attachment.getLocalPath());
            }
            holder.iv_attachment_type.setImageResource(FileUtils.getFileIcon(format));

            File file;

            // A row with no local path looks for a previously downloaded copy in the attachment
            // folder; a null result is treated below as not downloaded.
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                file = FileStorageHelper.Companion.getAttachmentFile(context, attachment, dataManager.getAttachmentFolder());
            } else {
                file = new File(attachment.getLocalPath());
            }

            // An image with a saved copy gets its thumbnail from disk and no download icon. An
            // image without one gets a remote thumbnail over a placeholder, with the download icon
            // shown.
            if (FileUtils.isImage(format)) {
                holder.iv_attachment.setVisibility(View.VISIBLE);
                if(file != null && file.exists()) {
                    ImageLoader.loadImage(holder.iv_attachment,file.getAbsolutePath());
                    holder.iv_download_attachment.setVisibility(View.GONE);
                }
                else {
                    ImageLoader.loadImageWithPlaceholder(holder.iv_attachment, dataManager.resolveUrl(attachment.getUrl()), ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                    holder.iv_download_attachment.setVisibility(View.VISIBLE);
                }
            } else {
                // Non-images get no thumbnail, and the download icon appears only while no saved
                // copy exists.
                holder.iv_attachment.setVisibility(View.GONE);
                if(file != null && file.exists()) {

                    holder.iv_download_attachment.setVisibility(View.GONE);
                }
                else {
                    holder.iv_download_attachment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Preview mode never shows the download icon, and it prefers the attachment's stored
            // format over the URL extension.
            String format;
            holder.iv_download_attachment.setVisibility(View.GONE);
            if (TextUtils.isEmpty(attachment.getFormat())) {
                format = dataManager.getFileExtension(attachment.getUrl());
            } else {
                format = attachment.getFormat();
            }
            if (FileUtils.isImage(format)) {
                holder.iv_attachment.setVisibility(View.VISIBLE);
                // Loads the remote URL with no loading listener; preview never consults a local
                // copy.
                ImageLoader.loadImageWithListener(holder.iv_attachment, dataManager.resolveUrl(attachment.getUrl()), (ImageLoadingListener) null);
                holder.iv_download_attachment.setVisibility(View.GONE);
            } else {
                holder.iv_attachment.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Non-static, so it can read the adapter's list, flags, context and data manager directly.
     */
    public class AttachmentViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_attachment)
        public ImageView iv_attachment;
        @BindView(R.id.iv_attachment_type)
        public ImageView iv_attachment_type;
        @BindView(R.id.tv_attachment)
        public TextView tv_attachment;
        @BindView(R.id.iv_remove_attachment)
        public ImageView iv_remove_attachment;
        @BindView(R.id.iv_download_attachment)
        public ImageView iv_download_attachment;
        @BindView(R.id.pb_downloading)
        public ProgressBar pb_downloading;

        public AttachmentViewHolder(View itemView) {
            // The fields stay null until ButterKnife.bind runs, so the visibility setup must come
            // after it.
            super(context, itemView);
            ButterKnife.bind(this, itemView);
            // The spinner starts hidden; only a download click shows it, and both download
            // callbacks hide it again.
            pb_downloading.setVisibility(View.GONE);
            if (removable) {
                iv_remove_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_remove_attachment.setVisibility(View.GONE);
            }
            if (downloadEnabled) {
                iv_download_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_download_attachment.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.iv_download_attachment)
        public void onAttachmentDownloadClicked() {
            if (!preview) {
                // -1 is RecyclerView's NO_POSITION, returned while the row is being removed or is
                // not yet laid out; the click is then ignored.
                int position = getAdapterPosition();
                if (position != -1) {
                    Attachment attachment = attachments.get(position);
                    // Swapping the icon for the spinner also makes onAttachmentImageClicked show a
                    // wait message instead of starting a second download.
                    iv_download_attachment.setVisibility(View.GONE);
                    pb_downloading.setVisibility(View.VISIBLE);
                    // The callback looks up the attachment's current position, so a list change
                    // before the download finishes does not refresh or read a different row.
                    FileStorageHelper.Companion.downloadAttachment(context, attachment, dataManager.getAttachmentFolder(), new DownloadCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            showToast("Downloaded successfully!");
                            if (FileUtils.isImage(dataManager.getFileExtension(attachment.getUrl()))) {
                                ImageLoader.loadImage(iv_attachment, filePath);
                            }
                            pb_downloading.setVisibility(View.GONE);
                            int currentPosition = attachments.indexOf(attachment);
                            if (currentPosition != -1) {
                                // Rebinding the row lets onBindViewHolder recompute its icons now
                                // that a saved file exists.
                                notifyItemChanged(currentPosition);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // The download icon comes back so the user can retry, and the URL then
                            // goes to PdfViewerActivity under the PARAM_DOC_URL extra, whatever
                            // the file type.
                            showToast("Error downloading file !!\n"+message);
                            pb_downloading.setVisibility(View.GONE);
                            iv_download_attachment.setVisibility(View.VISIBLE);

                            // Open the attachment URL in the document viewer instead
                            Intent intent = new Intent(context, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                            context.startActivity(intent);

                        }
                    });
                }
            }

        }

        /**
         * Shared by the thumbnail and the ll_options container, and the order of checks matters. A
         * visible download icon means no saved copy, so the tap starts a download. A visible
         * spinner means a download is running, so the tap only warns. Otherwise the saved file is
         * opened.
         */
        @OnClick({R.id.iv_attachment, R.id.ll_options})
        public void onAttachmentImageClicked() {

            if (!preview) {
                if (iv_download_attachment.getVisibility() == View.VISIBLE) {
                    onAttachmentDownloadClicked();
                    return;
                }

                if (pb_downloading.getVisibility() == View.VISIBLE) {
                    showToast("Downloading attachment, Wait !!");
                    return;
                }
                int position = getAdapterPosition();
                if (position != -1) {
                    Attachment attachment = attachments.get(position);

                    File file;
                    if (TextUtils.isEmpty(attachment.getLocalPath())) {
                        file = FileStorageHelper.Companion.getAttachmentFile(context, attachment, dataManager.getAttachmentFolder());
                    } else {
                        file = new File(attachment.getLocalPath());
                    }
                    // If no saved file is found, the tap does nothing.
                    if (file != null && file.exists()) {
                        FileUtils.openFile(context, file);
                    }
                }
            }
        }

        @OnClick(R.id.iv_remove_attachment)
        public void onRemoveAttachmentClicked() {
            // Only reports the attachment; removing it from the list and notifying the adapter is
            // left to the listener.
            if (removeListener != null && getAdapterPosition() != -1) {
                removeListener.onAttachmentRemoved(attachments.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Receives the attachment whose remove icon was tapped; it is registered through
     * setRemoveListener.
     */
    public interface OnAttachmentRemoveListener {
        void onAttachmentRemoved(Attachment attachment);
    }
}
