/*
 * Shows a list of homework attachments in a RecyclerView, one row each with a name, a type icon,
 * an upload-failure notice, a download icon, a remove icon and a progress bar. The list object is
 * the caller's own: it is stored as given, returned by getAttachments, and changed in place by
 * clear, add, replace and remove. Rows are capped at two until showAll is turned on, either
 * directly or through setRemovable. A tap opens a local file or an already downloaded copy, or
 * else downloads through FileStorageHelper and opens it on success or falls back to
 * PdfViewerActivity with the URL on failure. setSourceInfo switches every file lookup to the
 * variant keyed by sourceId and sourceType.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import co.valmera.app.ui.common.download.listener.DownloadCallback;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller, so changes made here are seen through the caller's reference and the
     * other way round.
     */
    private ArrayList<Attachment> attachments;
    private LayoutInflater inflater;
    private AttachmentListener listener;
    private String batchId;
    private String sourceId;
    /**
     * Starts as "" so a null type passed to setSourceInfo still leaves a non-null value for
     * FileStorageHelper.
     */
    private String sourceType = "";
    /**
     * While false, taps only call listener.onNonEditableClick, so a listener must be set before
     * the first tap.
     */
    private boolean clickEnabled = false;

    /**
     * removable shows the remove icon, useSourceInfo picks the source-keyed FileStorageHelper
     * calls, and showAll lifts the two-row cap.
     */
    private boolean removable, useSourceInfo = false, showAll = false;

    public AttachmentsAdapter(Context context, ArrayList<Attachment> attachments, String batchId, AttachmentListener listener) {
        this.context = context;
        this.batchId = batchId;
        this.attachments = attachments;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        removable = false;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void clearAttachments(){
        attachments.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_homework_attachment_detail, parent, false));
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * Sets useSourceInfo with no way to clear it; rows already bound are not refreshed, so call
     * this before the list is shown.
     */
    public void setSourceInfo(String sourceId, String sourceType) {
        this.sourceId = sourceId;
        if (sourceType != null)
            this.sourceType = sourceType;
        useSourceInfo = true;
    }

    /**
     * Also turns on showAll, so even setRemovable(false) shows every row, and the two-row cap does
     * not return.
     */
    public void setRemovable(boolean removable) {
        this.removable = removable;
        this.showAll = true;
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    /**
     * Returns the text after the last '/', for example "docs/hw/notes.pdf" gives "notes.pdf"; with
     * no slash lastIndexOf is -1, so the whole string comes back.
     */
    public String getFileNameFromPath(String path){
        return path.substring(path.lastIndexOf("/")+1);
    }

    /**
     * Positions at or beyond the list size are ignored without notice.
     */
    public void replaceAttachment(int position, Attachment attachment) {
        if (position < attachments.size()) {
            attachments.set(position, attachment);
            notifyItemChanged(position);
        }
    }

    public void addAttachments(ArrayList<Attachment> attachments) {
        this.attachments.addAll(attachments);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name shown is the file name from the local path if there is one, then the stored
        // file name, then the last part of the URL.
        Attachment attachment = attachments.get(position);

        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (TextUtils.isEmpty(attachment.getFileName()))
                holder.tv_attachment_name.setText(getFileNameFromPath(attachment.getUrl()));
            else
                holder.tv_attachment_name.setText(attachment.getFileName());
        } else
            holder.tv_attachment_name.setText(getFileNameFromPath(attachment.getLocalPath()));

        // Only an upload status of exactly 2 shows the failure text; every other value hides it.
        if (attachment.getIsUploaded() == 2)
            holder.tv_attachment_failed.setVisibility(View.VISIBLE);
        else
            holder.tv_attachment_failed.setVisibility(View.GONE);

        // The extension keeps its dot, for example ".pdf"; a path with no dot makes getExtension
        // throw.
        String ext;
        if (TextUtils.isEmpty(attachment.getLocalPath()))
            ext = getExtension(attachment.getUrl());
        else
            ext = getExtension(attachment.getLocalPath());
        holder.iv_attachment_icon.setImageResource(FileUtils.getFileIcon(ext));
        // The download icon shows only when no file exists: a local path is checked as it is, and
        // otherwise FileStorageHelper gives the expected download location.
        File file;
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (useSourceInfo)
                file = FileStorageHelper.Companion.getAttachmentFile(context, attachment, batchId, sourceId, sourceType);
            else
                file = FileStorageHelper.Companion.getAttachmentFile(context, attachment, batchId);
        } else {
            file = new File(attachment.getLocalPath());
        }

        if (file != null && file.exists()) {
            holder.iv_download_attachment.setVisibility(View.GONE);
        } else {
            holder.iv_download_attachment.setVisibility(View.VISIBLE);
        }


        if (removable)
            holder.iv_remove.setVisibility(View.VISIBLE);
        else
            holder.iv_remove.setVisibility(View.GONE);
    }

    // Shows at most two attachments unless all of them are requested
    @Override
    public int getItemCount() {
        // Worked counts: 5 attachments with showAll off give 2 rows, 1 gives 1, 0 gives 0, and
        // with showAll on 5 give 5.
        if(attachments.size()>0) {
            if(showAll)
                return attachments.size();
            if(attachments.size()>1)
                return 2;
            else
                return attachments.size();
        }
        return attachments.size();
    }

    /**
     * Takes from the last dot on, so "a/report.v2.pdf" gives ".pdf"; a path with no dot passes -1
     * to substring, which throws.
     */
    public String getExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

    /**
     * Not static, so handlers can read the adapter's list, flags and listener directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_attachment_icon)
        public ImageView iv_attachment_icon;
        @BindView(R.id.tv_attachment_name)
        public TextView tv_attachment_name;
        @BindView(R.id.rl_attachment_item)
        public RelativeLayout rl_attachment_item;
        @BindView(R.id.progress_bar)
        public ProgressBar progressBar;
        @BindView(R.id.iv_remove)
        public ImageView iv_remove;
        @BindView(R.id.tv_attachment_failed)
        public TextView tv_attachment_failed;
        @BindView(R.id.iv_download_attachment)
        public ImageView iv_download_attachment;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            iv_remove.setOnClickListener(v->{
                // -1 means the holder no longer has an adapter position, for example while its
                // removal animates; such taps are dropped.
                if (getAdapterPosition() == -1)
                    return;
                String name = attachments.get(getAdapterPosition()).getLocalPath();
                if (TextUtils.isEmpty(name))
                    name = attachments.get(getAdapterPosition()).getUrl();
                // Uses the local path, or the URL when there is none; the type is the text
                // after the last dot, without it.
                String type =name.substring(name.lastIndexOf(".")+1);
                logEvent("Assignment Attachment cancel click",type);
                // The listener is told about the attachment before it leaves the list.
                if (listener != null)
                    listener.onAttachmentRemoved(attachments.get(getAdapterPosition()));
                // getAdapterPosition still returns the old index on the next line because the
                // adapter has not yet been notified of the removal.
                attachments.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
            });
        }

        /**
         * Runs for taps on both the row and the download icon, because both are bound to this
         * method.
         */
        @OnClick({R.id.rl_attachment_item, R.id.iv_download_attachment})
        public void onAttachmentClicked() {
            if (getAdapterPosition() == -1)
                return;
            // With clicks disabled, the listener decides what happens; a null listener here would
            // throw.
            if (!clickEnabled) {
                listener.onNonEditableClick();
                return;
            }
            if(iv_download_attachment.getVisibility()==View.VISIBLE) {
                iv_download_attachment.setVisibility(View.GONE);
            }
            // A visible progress bar means this row's download is still running, so a repeat tap
            // only shows a toast.
            if (progressBar.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "Downloading please wait!!", Toast.LENGTH_SHORT).show();
                return;
            }

            Attachment attachment = attachments.get(getAdapterPosition());
            // A local path is opened directly and never downloaded.
            if (attachment.getLocalPath() != null && !TextUtils.isEmpty(attachment.getLocalPath()))
                FileUtils.openFile(context, new File(attachment.getLocalPath()));
            else {
                // Both branches work the same way; they differ only in whether sourceId and
                // sourceType are part of the file lookup.
                if (useSourceInfo) {
                    if (FileStorageHelper.Companion.isAttachmentDownloaded(context, attachment, batchId, sourceId, sourceType)) {
                        FileUtils.openFile(context, FileStorageHelper.Companion.getAttachmentFile(context, attachment, batchId, sourceId, sourceType));
                    } else {
                        // Shown before the download starts, so a second tap during the download
                        // stops at the progress check above.
                        progressBar.setVisibility(View.VISIBLE);
                        FileStorageHelper.Companion.downloadAttachment(context, attachment, batchId, sourceId, sourceType, new DownloadCallback() {
                            @Override
                            public void onSuccess(String path) {
                                FileUtils.openFile(context, new File(path));
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(String message) {
                                // On failure the toast is shown and the remote URL is opened in
                                // PdfViewerActivity instead.
                                Toast.makeText(context, "Download failed, try again", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                Intent intent = new Intent(context, PdfViewerActivity.class);
                                intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                                context.startActivity(intent);
                            }
                        });
                        // Shown as soon as downloadAttachment returns, whether or not a callback
                        // has already run.
                        Toast.makeText(context, "Downloading..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (FileStorageHelper.Companion.isAttachmentDownloaded(context, attachment, batchId)) {
                        FileUtils.openFile(context, FileStorageHelper.Companion.getAttachmentFile(context, attachment, batchId));
                    } else {
                        // Same download flow as the source-keyed branch, using the batch-only
                        // lookup.
                        progressBar.setVisibility(View.VISIBLE);
                        FileStorageHelper.Companion.downloadAttachment(context, attachment, batchId, new DownloadCallback() {
                            @Override
                            public void onSuccess(String path) {
                                FileUtils.openFile(context, new File(path));
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(context, "Download failed, try again", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                Intent intent = new Intent(context, PdfViewerActivity.class);
                                intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                                context.startActivity(intent);
                            }
                        });
                        Toast.makeText(context, "Downloading..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Any exception while tracking is caught and logged, so a failed analytics call does not stop
     * the removal that follows.
     */
    private void logEvent(String eventAction,String type){

        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", eventAction);
            if (type!=null) {
                props.put("attachmentType", type);
            }
            AnalyticsLogger.AnalyticsTracker.trackEvent(props,context);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * onAttachmentRemoved runs just before an attachment is removed from the list;
     * onNonEditableClick runs when a row is tapped while clicks are disabled.
     */
    public interface AttachmentListener {
        void onAttachmentRemoved(Attachment attachment);

        void onNonEditableClick();
    }
}
