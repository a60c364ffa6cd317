/*
 * Lists homework attachments in a RecyclerView with one row per Attachment. Each row shows a name,
 * a file-type icon, an upload-failed label and a download icon that appears when no local file is
 * found. The presenter supplies file names, extensions and the storage info that FileStorageHelper
 * uses to locate, check and download each attachment. In selection mode, a tap opens the local or
 * stored file, downloading it first when it is absent and showing a progress bar until the
 * callback returns. The remove icon logs an analytics event and hands the attachment to the
 * listener.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.llp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentsPresenter;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.download.listener.DownloadCallback;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;

public class HomeworkAttachmentAdapter extends RecyclerView.Adapter<HomeworkAttachmentAdapter.AttachmentViewHolder> {

    public Context context;
    public ArrayList<Attachment> attachments;
    public OnAttachmentActionListener listener;
    /**
     * removable and downloadable only set the icon visibility when a holder is created.
     * onBindViewHolder then recomputes the download icon from whether the file exists.
     */
    public boolean removable;
    public boolean downloadable;
    public HomeworkAttachmentsPresenter<? extends MvpView> presenter;
    // When off, a tap on an attachment goes to the listener instead of opening the file.
    public boolean selectionMode = false;

    public HomeworkAttachmentAdapter(Context context, ArrayList<Attachment> attachments, HomeworkAttachmentsPresenter<? extends MvpView> presenter, boolean downloadable, boolean removable) {
        this.context = context;
        this.attachments = attachments;
        this.presenter = presenter;
        this.removable = removable;
        this.downloadable = downloadable;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_homework_attachments, parent, false);
        return new AttachmentViewHolder(view);
    }

    public void setListener(OnAttachmentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions at or past the end leave the list unchanged. For a list of 3, replacePos 3 does
     * nothing, while 2 replaces the last entry and rebinds only that row.
     */
    public void replaceAttachment(int replacePos, Attachment attachment) {
        if (replacePos < attachments.size()) {
            attachments.set(replacePos, attachment);
            notifyItemChanged(replacePos);
        }
    }

    /**
     * No notify call is needed, since binding never reads selectionMode; it is only checked when a
     * row is tapped.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        Attachment attachment = attachments.get(position);

        // Name precedence: the local path wins, then the URL when no file name is set, and
        // otherwise the stored file name.
        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
            holder.tv_attachment.setText(presenter.getFileName(attachment.getLocalPath()));
        } else if (TextUtils.isEmpty(attachment.getFileName())) {
            holder.tv_attachment.setText(presenter.getFileName(attachment.getUrl()));
        } else {
            holder.tv_attachment.setText(attachment.getFileName());
        }

        // Only the upload status value 2 shows the failure label; every other value hides it.
        if (attachment.getIsUploaded() == 2) {
            holder.tv_attachment_failed.setVisibility(View.VISIBLE);
        } else {
            holder.tv_attachment_failed.setVisibility(View.GONE);
        }

        // The extension, and so the icon, comes from the local path when there is one, otherwise
        // from the URL.
        String ext = TextUtils.isEmpty(attachment.getLocalPath()) ? presenter.getFileExtension(attachment.getUrl()) : presenter.getFileExtension(attachment.getLocalPath());
        holder.iv_attachment_type.setImageResource(FileUtils.getFileIcon(ext));

        // A local path is checked as a file directly. Otherwise FileStorageHelper derives where a
        // downloaded copy would be. A null result counts as missing and shows the download icon.
        File attachmentPath = TextUtils.isEmpty(attachment.getLocalPath()) ? FileStorageHelper.Companion.getAttachmentFile(context, attachment, presenter.getStorageInfo()) : new File(attachment.getLocalPath());
        if (null != attachmentPath && attachmentPath.exists()) {
            holder.iv_download_attachment.setVisibility(View.GONE);
        } else {
            holder.iv_download_attachment.setVisibility(View.VISIBLE);
        }
    }

    public interface OnAttachmentActionListener {
        void onAttachmentRemoved(Attachment attachment);
        void onAddRequested();
    }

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
        @BindView(R.id.tv_attachment_failed)
        public TextView tv_attachment_failed;

        public AttachmentViewHolder(View itemView) {
            super(context, itemView);
            ButterKnife.bind(this, itemView);
            // A new holder starts idle; only a tap that begins a download shows the progress bar.
            pb_downloading.setVisibility(View.GONE);
            if (removable) {
                iv_remove_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_remove_attachment.setVisibility(View.GONE);
            }

            if (downloadable) {
                iv_download_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_download_attachment.setVisibility(View.GONE);
            }
        }

        @OnClick({R.id.iv_attachment, R.id.iv_download_attachment, R.id.ll_options})
        public void onAttachmentImageClicked() {
            // NO_POSITION means the row is being removed or not yet laid out, so there is no
            // attachment to act on.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            if (!selectionMode) {
                listener.onAddRequested();
                return;
            }

            // The download icon is hidden before the in-progress check, so it stays hidden while a
            // download runs.
            if (iv_download_attachment.getVisibility() == View.VISIBLE) {
                iv_download_attachment.setVisibility(View.GONE);
            }

            // A visible progress bar marks a download already started from this holder, and
            // returning here stops a second tap from starting another one.
            if (pb_downloading.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "Downloading please wait!!", Toast.LENGTH_SHORT).show();
                return;
            }

            Attachment attachment = attachments.get(getAdapterPosition());
            // Opening order: the local file first, then a copy that FileStorageHelper reports as
            // downloaded, and only then a new download.
            if (attachment.getLocalPath() != null && !TextUtils.isEmpty(attachment.getLocalPath())) {
                FileUtils.openFile(context, new File(attachment.getLocalPath()));
            } else if (FileStorageHelper.Companion.isAttachmentDownloaded(context, attachment, presenter.getStorageInfo())) {
                FileUtils.openFile(context, FileStorageHelper.Companion.getAttachmentFile(context, attachment, presenter.getStorageInfo()));
            } else {
                pb_downloading.setVisibility(View.VISIBLE);

                FileStorageHelper.Companion.downloadAttachment(context, attachment, presenter.getStorageInfo(), new DownloadCallback() {
                    // On failure the row goes back to idle, and the attachment URL is passed to
                    // PdfViewerActivity under the extra PARAM_DOC_URL.
                    @Override
                    public void onFailure(String fileName) {
                        Toast.makeText(context, "Download failed, try again", Toast.LENGTH_SHORT).show();
                        pb_downloading.setVisibility(View.GONE);

                        Intent intent = new Intent(context, PdfViewerActivity.class);
                        intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        FileUtils.openFile(context, new File(filePath));
                        pb_downloading.setVisibility(View.GONE);
                    }
                });
            }
        }

        @OnClick(R.id.iv_remove_attachment)
        public void onRemoveAttachmentClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            String localPath = attachments.get(getAdapterPosition()).getLocalPath();
            // The logged type is the text after the last dot of the local path, so
            // /files/notes.pdf gives pdf. A path with no dot yields the whole path, because
            // lastIndexOf returns -1 and substring(0) follows. A null path logs no type.
            trackAction("Assignment Attachment cancel click", localPath == null ? null : localPath.substring(localPath.lastIndexOf(".") + 1));

            // This method does not remove the attachment from the list; it only reports it to the
            // listener, and without a listener nothing further happens.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onAttachmentRemoved(attachments.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Builds props such as ACTION plus attachmentType=pdf, leaving attachmentType out when type is
     * null. Exceptions from analytics are caught and sent to ErrorLogger, so they do not reach the
     * click handler.
     */
    public final void trackAction(String action, String type) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", action);
            if (null != type) props.put("attachmentType", type);
            AnalyticsLogger.AnalyticsTracker.logEvent(props, context);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }
}
