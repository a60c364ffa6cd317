/*
 * Runs uploads on a single background thread and touches the dialog only through a main-looper
 * Handler. show builds the dialog and queues uploadAll, which has UploadTask upload each file in
 * turn. A failure becomes an attachment marked as failed rather than stopping the batch. The
 * cancelled flag, shared by both threads, ends the loop, drops the results and makes cancel run
 * once. The callback gets onUploadComplete or onUploadCancelled, never both.
 */
package co.valmera.app.ui.common.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.utils.UploadTask;

/**
 * Uploads local files one after another behind a progress dialog ("Uploading 2 of 3") with a
 * Cancel button. When done, the callback gets one Attachment per path, in order: isUploaded 1 with
 * the file's URL, or isUploaded 2 (and the failure reason) for a file that failed.
 */
public class AttachmentUploader {

    /**
     * Either method may be overridden: the default onUploadComplete forwards to onUploadFinished,
     * whose default does nothing.
     */
    public interface UploadCallback {
        /** All files were tried; see each attachment's isUploaded. */
        default void onUploadComplete(ArrayList<Attachment> attachments) {
            onUploadFinished(attachments);
        }

        /** Same as onUploadComplete, for callers that use this name. */
        default void onUploadFinished(ArrayList<Attachment> attachments) {
        }

        void onUploadCancelled();
    }

    private final Context context;
    private final ArrayList<String> paths;
    private final DataManager dataManager;
    private final UploadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so files are uploaded strictly one after another in path order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written on the main thread and read by the worker, hence volatile.
     */
    private volatile boolean cancelled;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView tvStatus;

    public AttachmentUploader(Context context, ArrayList<String> paths, DataManager dataManager, UploadCallback callback) {
        this.context = context;
        // A copy, so later changes to the caller's list do not affect the batch. A null list gives
        // an empty batch that completes at once with no attachments.
        this.paths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        this.dataManager = dataManager;
        this.callback = callback;
    }

    /** Shows the dialog and starts uploading. */
    public void show() {
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        tvStatus = new TextView(context);
        layout.addView(tvStatus);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // At least 1, so an empty list still has a valid maximum.
        progressBar.setMax(Math.max(1, paths.size()));
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new AlertDialog.Builder(context)
                .setTitle("Uploading attachments")
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton("Cancel", (d, which) -> cancel())
                .create();
        dialog.show();
        updateStatus(0);
        executor.execute(this::uploadAll);
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        // Interrupts the worker; the loop also stops before the next file once it sees the flag.
        executor.shutdownNow();
        dismiss();
        if (callback != null) {
            callback.onUploadCancelled();
        }
    }

    private void uploadAll() {
        final ArrayList<Attachment> results = new ArrayList<>();
        for (int i = 0; i < paths.size() && !cancelled; i++) {
            final int index = i;
            handler.post(() -> updateStatus(index));
            File file = new File(paths.get(i));
            Attachment attachment;
            try {
                attachment = new UploadTask(file, dataManager).upload();
            } catch (Exception e) {
                attachment = new Attachment();
                attachment.setFileName(file.getName());
                attachment.setLocalPath(file.getAbsolutePath());
                attachment.setIsUploaded(2);
                attachment.setFailureReason(e.getMessage());
            }
            results.add(attachment);
        }
        // After a cancel the results are dropped, since cancel already told the callback.
        if (cancelled) {
            return;
        }
        handler.post(() -> {
            // Checked again because cancel can run between posting this task and running it.
            if (cancelled) {
                return;
            }
            dismiss();
            if (callback != null) {
                callback.onUploadComplete(results);
            }
        });
    }

    private void updateStatus(int index) {
        if (tvStatus != null && !paths.isEmpty()) {
            // index counts from 0: index 1 of 3 paths shows "Uploading 2 of 3" with the bar at 1
            // of 3.
            tvStatus.setText("Uploading " + (index + 1) + " of " + paths.size());
            progressBar.setProgress(index);
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its activity
            }
        }
    }
}
