/*
 * Shows one homework assignment to a student or a parent, and lets a student attach photos,
 * documents and voice notes recorded by holding a button, upload them, and submit or resubmit.
 * onCreate reads the homework and batch ids, builds the attachment lists, injects and binds, wires
 * three AttachmentsAdapter lists, and asks the presenter for the detail, which comes back through
 * onDetailLoaded to fill the screen and set the controls for the status. Files added in this
 * session sit in the photo, document and audio lists, while earlier answers sit in
 * submittedAnswers. refreshAnswersCount merges all four into the answers adapter and recomputes
 * the file limit. Submitting first uploads local files that have no URL, syncs the results into
 * the lists, and only then hands them to the presenter, with isSubmitting blocking repeated taps
 * until onSubmitReset.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter;
import co.valmera.llp.R;

import com.airbnb.lottie.LottieAnimationView;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.upload.AttachmentUploader;
import co.valmera.app.ui.student.batch.homework.HomeworkDetailPresenter;
import co.valmera.app.ui.student.batch.homework.HomeworkDetailView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

/**
 * Serves as the presenter's HomeworkDetailView and as the listener for all three adapters,
 * receiving attachment removals and taps on non-editable items.
 */
public class StudentHomeworkDetailActivity extends BaseActivity implements HomeworkDetailView, AttachmentsAdapter.AttachmentListener {

    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;

    /**
     * submittedAnswers holds answers that came from the server, and documentAttachments,
     * photoAttachments and audioAttachments hold files added in this session. answersBackup keeps
     * a copy of submittedAnswers while editing so that cancel can restore it, and
     * deletedAttachments collects server answers removed while editing, to be sent with a
     * resubmit. onCreate creates all six before any setup code reads them.
     */
    public ArrayList<Attachment> documentAttachments, photoAttachments, audioAttachments, submittedAnswers, answersBackup, deletedAttachments;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_homework_name)
    public TextView tv_homework_name;

    @BindView(R.id.tv_assignee_name)
    public TextView tv_assignee_name;

    @BindView(R.id.tv_time)
    public TextView tv_time;

    @BindView(R.id.tv_read_more)
    public TextView tv_read_more;

    @BindView(R.id.tv_read_less)
    public TextView tv_read_less;

    @BindView(R.id.tv_notes)
    public TextView tv_notes;

    @BindView(R.id.b_submit)
    public Button b_submit;

    @BindView(R.id.rv_questions)
    public RecyclerView rv_questions;

    @BindView(R.id.tv_attachment_heading)
    public TextView tv_attachment_heading;

    @BindView(R.id.tv_remarks_attachment_heading)
    public TextView tv_remarks_attachment_heading;

    @BindView(R.id.rv_answers)
    public RecyclerView rv_answers;

    @BindView(R.id.rv_remarks)
    public RecyclerView rv_remarks;

    @BindView(R.id.tv_remarks)
    public TextView tv_remarks;

    @BindView(R.id.tv_remarks_read_less)
    public TextView tv_remarks_read_less;

    @BindView(R.id.tv_remarks_read_more)
    public TextView tv_remarks_read_more;

    @BindView(R.id.tv_answers_heading)
    public TextView tv_answers_heading;

    @BindView(R.id.tv_hw_status)
    public TextView tv_hw_status;

    @BindView(R.id.tv_answers_closed)
    public TextView tv_answers_closed;

    @BindView(R.id.tv_remarks_attachment_view_less)
    public TextView tv_remarks_attachment_view_less;

    @BindView(R.id.tv_remarks_attachment_view_more)
    public TextView tv_remarks_attachment_view_more;

    @BindView(R.id.tv_answers_view_more)
    public TextView tv_answers_view_more;

    @BindView(R.id.tv_answers_view_less)
    public TextView tv_answers_view_less;

    @BindView(R.id.tv_attachment_view_less)
    public TextView tv_attachment_view_less;

    @BindView(R.id.tv_attachment_view_more)
    public TextView tv_attachment_view_more;

    @BindView(R.id.tv_submitted_on)
    public TextView tv_submitted_on;

    @BindView(R.id.ll_answers_edit)
    public LinearLayout ll_answers_edit;

    @BindView(R.id.ll_answers_cancel)
    public LinearLayout ll_answers_cancel;

    @BindView(R.id.ll_answers_add)
    public LinearLayout ll_answers_add;

    @BindView(R.id.ll_submitted_on)
    public LinearLayout ll_submitted_on;

    @BindView(R.id.ll_btn_submit)
    public LinearLayout ll_btn_submit;

    @BindView(R.id.tv_submissions)
    public TextView tv_submissions;

    @BindView(R.id.ll_remarks_text)
    public LinearLayout ll_remarks_text;

    @BindView(R.id.ll_remarks_attachments)
    public LinearLayout ll_remarks_attachments;

    @BindView(R.id.ll_notes)
    public LinearLayout ll_notes;

    @BindView(R.id.ll_attachments)
    public LinearLayout ll_attachments;

    @BindView(R.id.ll_talk)
    public LinearLayout ll_talk;

    @BindView(R.id.tv_talk)
    public TextView tv_talk;

    @BindView(R.id.rv_answers_photos)
    public RecyclerView rv_answers_photos;

    @BindView(R.id.rv_answers_audio)
    public RecyclerView rv_answers_audio;


    @Inject
    public DataManager dataManager;

    /**
     * Attached in injectAndBind and detached in onDestroy. Setup code calls it for the voice-note
     * flag, permissions and file types, so it must be injected before setupRecyclerViews runs.
     */
    @Inject
    public HomeworkDetailPresenter<HomeworkDetailView> presenter;

    public int homeworkId;
    public int batchId;
    /**
     * questionsAdapter shows the tutor's attachments and remarksAdapter shows the remark
     * attachments. answersAdapter shows the merged answer lists, which refreshAnswersCount
     * rebuilds from scratch.
     */
    public AttachmentsAdapter questionsAdapter, answersAdapter, remarksAdapter;
    /**
     * Non-null only between startRecording and stopRecording; stopRecording releases it and sets
     * it back to null.
     */
    public MediaRecorder mediaRecorder;

    /**
     * Set in onDetailLoaded, true for the "submitted" status and false for "pending".
     * submitAnswers reads it to choose between a resubmit that carries deletions and a first
     * submit.
     */
    public boolean isResubmit = false;
    /**
     * Cap on new files. It starts at 20, and refreshAnswersCount lowers it by the number of
     * already submitted answers, never below 0.
     */
    public int maxAttachments = 20;
    /**
     * True from disableSubmitButton until onSubmitReset, so onSubmitClicked ignores taps while an
     * upload or a submit is under way.
     */
    public boolean isSubmitting = false;
    /**
     * Wall-clock start of the current recording in milliseconds. stopRecording compares it with
     * the stop time to drop presses of one second or less.
     */
    public long recordingStartTime = 0;
    public boolean isRecording = false;
    /**
     * Taken from the record dialog in showAudioRecordDialog. startRecording and stopRecording both
     * call it, so they depend on that dialog having been built first.
     */
    public LottieAnimationView voiceAnimation;
    /**
     * Created only after the recorder has started, and holds just the output file path.
     * stopRecording either adds it to audioAttachments or clears it when the press was too short.
     */
    public Attachment recordingAttachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_student);
        // Both ids are required. If either extra is missing, the activity finishes and shows a
        // toast instead of injecting and loading, so the presenter stays null on that path.
        if (getIntent().hasExtra("PARAM_HOMEWORK_ID")
                && getIntent().hasExtra("PARAM_BATCH_ID")) {
            homeworkId = getIntent().getIntExtra("PARAM_HOMEWORK_ID", 0);
            batchId = getIntent().getIntExtra("PARAM_BATCH_ID", 0);

            // The lists are created before setupRecyclerViews because updateViewForStatus and
            // refreshAnswersCount read them during setup and in adapter callbacks.
            documentAttachments = new ArrayList<>();
            photoAttachments = new ArrayList<>();
            audioAttachments = new ArrayList<>();
            submittedAnswers = new ArrayList<>();
            answersBackup = new ArrayList<>();
            deletedAttachments = new ArrayList<>();

            // Injection and binding must come first, because setupRecyclerViews uses the presenter
            // and the bound views.
            injectAndBind();
            setupRecyclerViews();

        } else {
            finish();
            showToast("Error loading homework\nTry again !!");
        }
    }

    public ActivityComponent provideComponent() {
        return null;
    }

    /**
     * Retry path from the upload-failed dialog. It recomputes the pending paths from the current
     * lists, so only entries whose URL is still blank are sent. Unlike submitWithUploads, it skips
     * the size check and always reports failures with the count wording. With nothing pending, it
     * submits directly.
     */
    public final synchronized void uploadPendingAttachments() {

        ArrayList<String> paths = getLocalPathsToUpload();

        if (paths.size() > 0) {
            new AttachmentUploader(this, paths, dataManager,
                    new AttachmentUploader.UploadCallback() {
                        @Override
                        public void onUploadCancelled() {
                            showToast("Attachments upload cancelled");
                            onSubmitReset();
                        }

                        @Override
                        public void onUploadComplete(ArrayList<Attachment> attachmentsList) {
                            // Any attachment with upload state 2 counts as a failure. One failure
                            // keeps the user on the screen with the submit button enabled again;
                            // only a batch with no failures goes on to submitAnswers.
                            int failedCount = syncUploaded(attachmentsList);
                            if (failedCount > 0) {
                                showUploadFailedDialog(failedCount, false);
                                onSubmitReset();
                            } else {
                                submitAnswers();
                            }
                        }
                    }).show();
        } else {
            submitAnswers();
        }
    }

    /**
     * Builds the attach chooser once during setup, and OnAnswerAddClicked only shows it. The voice
     * memo row is made visible and wired only when the presenter's voice-note flag equals the YES
     * value; otherwise it keeps the visibility set by the layout. Each row logs its attachment
     * type, dismisses the sheet, and then starts its own pick or record flow.
     */
    public final void setupAttachBottomSheet() {
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach_new, null);
        LinearLayout llVoiceMemo = view.findViewById(R.id.ll_voice_memo);
        LinearLayout llDOC = view.findViewById(R.id.ll_doc);
        LinearLayout llImage = view.findViewById(R.id.ll_image);
        Button tv_cancel = view.findViewById(R.id.tv_cancel);
        ImageView iv_close = view.findViewById(R.id.iv_close);

        if (presenter.getVoiceNoteFlag() == Analytics.YesNo.YES.getValue()) {
            llVoiceMemo.setVisibility(View.VISIBLE);
            llVoiceMemo.setOnClickListener(v -> {
                logAnalytics("Assignment attachment audio type click", batchId, homeworkId, "Voice Note", -1, -1);
                bottomSheetDialog.dismiss();
                startVoiceNote();
            });
        }

        llDOC.setOnClickListener(v -> {
            logAnalytics("Assignment attachment Document type click", batchId, homeworkId, "Document", -1, -1);
            bottomSheetDialog.dismiss();
            requestDocumentPick();
        });

        llImage.setOnClickListener(v -> {
            logAnalytics("Assignment attachment Image type click", batchId, homeworkId, "Image", -1, -1);
            bottomSheetDialog.dismiss();
            requestImagePick();
        });

        iv_close.setOnClickListener(v -> bottomSheetDialog.dismiss());
        tv_cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
    }


    public final void injectAndBind() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    @Override
    public void onSubmitReset() {
        isSubmitting = false;
        findViewById(R.id.b_submit).setEnabled(true);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.homework));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Besides the lists, this sets up the toolbar, builds the attach sheet, and applies the parent
     * view state with an empty status. It fetches the detail last, so every adapter exists by the
     * time onDetailLoaded fills them.
     */
    public final void setupRecyclerViews() {

        setupToolbar();
        tv_submissions.setVisibility(View.GONE);

        // Turns off nested scrolling for the three lists, so they don't scroll on their own inside
        // the screen.
        ViewCompat.setNestedScrollingEnabled(rv_questions, false);
        ViewCompat.setNestedScrollingEnabled(rv_answers, false);
        ViewCompat.setNestedScrollingEnabled(rv_remarks, false);

        questionsAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        questionsAdapter.setSourceInfo(String.valueOf(homeworkId), null);
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(questionsAdapter);

        remarksAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        remarksAdapter.setSourceInfo(String.valueOf(homeworkId), null);
        rv_remarks.setLayoutManager(new LinearLayoutManager(this));
        rv_remarks.setAdapter(remarksAdapter);

        answersAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        answersAdapter.setSourceInfo(String.valueOf(homeworkId), null);
        answersAdapter.setListener(this);
        rv_answers.setLayoutManager(new LinearLayoutManager(this));
        rv_answers.setAdapter(answersAdapter);


        setupAttachBottomSheet();
        // The status isn't known yet. For a parent this hides the edit controls and shows a zero
        // count; for a student it changes nothing.
        updateViewForStatus("");

        presenter.fetchHomeworkDetail(homeworkId);
    }


    /**
     * Sets up the recorder with the microphone, an MPEG-4 container, AAC, mono, 16000 bps at 48000
     * Hz, and a cap of 300000 ms (five minutes). MediaRecorder needs the source, then the output
     * format, then the encoder, and prepare before start. If the storage helper returns no file,
     * the method returns and isRecording stays false, so the next ACTION_UP is ignored.
     */
    public final void startRecording() {
        File recordFile = FileStorageHelper.Companion.createAudioFile(this);
        if (recordFile == null) return;

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordFile.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setMaxDuration(300000);
        mediaRecorder.setAudioEncodingBitRate(16000);
        mediaRecorder.setAudioSamplingRate(48000);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // State changes only after start succeeds. If an exception is thrown, isRecording
            // stays false and no attachment is created.
            recordingStartTime = System.currentTimeMillis();
            isRecording = true;
            recordingAttachment = new Attachment();
            recordingAttachment.setLocalPath(recordFile.getPath());
            voiceAnimation.playAnimation();
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // VibrationEffect exists from API 26 (O); older devices use the millisecond
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(100);
                }
            }
            showToast("Recording started");

        } catch (Exception e) {
            showToast("Recording failed");
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * Runs from the record button's ACTION_UP only while isRecording is true. stop is wrapped
     * because MediaRecorder.stop throws a RuntimeException when no valid data was captured, as can
     * happen on a very short press. release always runs in finally, and the field is cleared so
     * that the next recording builds a new recorder.
     */
    public final void stopRecording() {
        isRecording = false;
        voiceAnimation.cancelAnimation();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        // Check if recording was just a touch
        if (System.currentTimeMillis() - recordingStartTime <= 1000) {
            // A press of 1000 ms or less is discarded. For example, a start at 10000 and a stop at
            // 10800 give 800 ms, so recordingAttachment is cleared and nothing is added.
            showToast("Recording too short");
            recordingAttachment = null;
        }

        if (recordingAttachment != null) {
            // A kept recording joins audioAttachments, and refreshAnswersCount redraws the answer
            // list, its heading and the limit.
            audioAttachments.add(recordingAttachment);
            refreshAnswersCount();
            Toast.makeText(this, "Recording completed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * getAllAttachments sends only the photo, audio and document lists, in that order;
     * submittedAnswers are not included. A resubmit also passes deletedAttachments, the server
     * answers removed while editing.
     */
    public final void submitAnswers() {
        if (isResubmit) {
            logAnalytics("Resubmit assignment", batchId, homeworkId, null, -1, -1);
            presenter.resubmitAssignment(homeworkId, getAllAttachments(), deletedAttachments);
        } else {
            logAnalytics("Assignment submit answer click", batchId, homeworkId, null, -1, -1);
            presenter.submitAssignment(homeworkId, getAllAttachments());
        }
    }

    /**
     * Rebuilds the answer list in a fixed order: submitted answers, then documents, photos and
     * audio. The heading counts all of them. With 5 submitted answers the limit becomes 15; with
     * 23 it would be -3, which is clamped to 0 and blocks every add.
     */
    public final void refreshAnswersCount() {
        answersAdapter.clearAttachments();
        answersAdapter.addAttachments(submittedAnswers);
        answersAdapter.addAttachments(documentAttachments);
        answersAdapter.addAttachments(photoAttachments);
        answersAdapter.addAttachments(audioAttachments);

        tv_answers_heading.setText("Your Answers (" + answersAdapter.getItemCount() + ")");
        // Already submitted answers use up part of the 20 file limit
        maxAttachments = 20 - submittedAnswers.size();
        maxAttachments = maxAttachments < 0 ? 0 : maxAttachments;
    }

    /**
     * Entry point from the submit button. When paths are pending, any existing file that fails
     * ErrorLogger.isFileSizeAllowed stops the flow with a toast and re-enables the button.
     * Otherwise the files go to AttachmentUploader. With no pending paths, the answers are
     * submitted at once.
     */
    public final synchronized void submitWithUploads() {
        ArrayList<String> paths = getLocalPathsToUpload();

        if (paths.size() > 0) {
            if (areFilesWithinLimit(paths)) {

                // The batch size is captured for the cancel analytics and for the failure wording.
                // With 4 paths, 4 failures give the all-failed text and 1 failure gives "1 files
                // failed".
                int total = paths.size();

                new AttachmentUploader(this, paths, dataManager,
                        new AttachmentUploader.UploadCallback() {
                            @Override
                            public void onUploadCancelled() {
                                logAnalytics("Assignment attachment cancel upload click", batchId, homeworkId, null, total, -1);
                                onSubmitReset();
                                showToast("Attachments upload cancelled");
                            }

                            @Override
                            public void onUploadComplete(ArrayList<Attachment> attachmentsList) {
                                int failedCount = syncUploaded(attachmentsList);
                                if (failedCount > 0) {
                                    showUploadFailedDialog(failedCount, failedCount == total);
                                    onSubmitReset();
                                } else {
                                    submitAnswers();
                                }
                            }
                        }).show();
            } else {
                showToast("File size cannot be greater than 40 MB");
                onSubmitReset();
            }
        } else {
            submitAnswers();
        }
    }

    /**
     * Acts only for a parent: it removes the submit, edit, add and talk controls, shows "Not
     * submitted" for "pending", and counts submittedAnswers in the heading. onDetailLoaded calls
     * it last, so the parent layout overrides the student controls set by the status switch.
     */
    public final void updateViewForStatus(String status) {

        if (presenter.isParent()) {
            ll_btn_submit.setVisibility(View.GONE);
            ll_answers_edit.setVisibility(View.GONE);
            ll_answers_add.setVisibility(View.GONE);

            ll_talk.setVisibility(View.GONE);

            if (status.equals("pending")) {
                tv_answers_closed.setText("Not submitted");
                tv_answers_closed.setVisibility(View.VISIBLE);
            }

            if (submittedAnswers.size() > 0) {
                tv_answers_heading.setText("YOUR CHILD\u2019S ANSWERS (" + submittedAnswers.size() + ")");
            } else {
                tv_answers_heading.setText("YOUR CHILD\u2019S ANSWERS (0)");
            }
        }
    }

    /**
     * Turns a picker URI string into a new local attachment. It keeps the parsed URI so that later
     * picker results can be matched against it, resolves a file path through FileUtils.getPath for
     * upload, and sets upload state 0.
     */
    public final Attachment createAttachment(String uri) {
        Attachment attachment = new Attachment();
        String filePath = FileUtils.getPath(this, uri);
        attachment.setPathUri(Uri.parse(uri));
        attachment.setLocalPath(filePath);
        attachment.setIsUploaded(0);
        return attachment;
    }

    @OnClick(R.id.ll_answers_add)
    public void OnAnswerAddClicked() {

        // Only new files count against maxAttachments, which already accounts for submitted
        // answers. With a limit of 15, 10 photos, 3 documents and 2 voice notes make 15 and show
        // the toast; 14 files would open the sheet. The toast always says 20.
        if (photoAttachments.size() + documentAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
        } else {
            bottomSheetDialog.show();
        }
    }


    /**
     * A path whose file no longer exists is skipped rather than failing the check. The first file
     * over the limit returns false, and an empty list returns true.
     */
    public final Boolean areFilesWithinLimit(ArrayList<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                if (!ErrorLogger.isFileSizeAllowed(file))
                    return false;
            }
        }
        return true;
    }

    /**
     * Counts an attachment as failed when its upload state is 2, and writes every result back,
     * failed or not, by local path into the adapter and the type lists. Results with states 1, 2
     * and 2 return 2.
     */
    public final int syncUploaded(ArrayList<Attachment> files) {
        int failedCount = 0;
        for (Attachment file : files) {
            if (file.getIsUploaded() == 2)
                failedCount++;

            updateAttachmentInList(file);
        }
        return failedCount;
    }

    /**
     * Collects the URIs of files picked in this session, meaning those with a non-empty local
     * path, so the picker opens with them already selected. Server answers are left out.
     */
    public final ArrayList<Uri> getUrisWithLocalPath(ArrayList<Attachment> files) {
        ArrayList<Uri> uris = new ArrayList<>();

        for (Attachment file : files) {
            if (!TextUtils.isEmpty(file.getLocalPath())) {
                uris.add(file.getPathUri());
            }
        }
        return uris;
    }

    /**
     * A file counts as pending when its URL is blank after trimming, and its local path is what
     * the uploader receives.
     */
    public final ArrayList<String> getLocalPathsNotUploaded(ArrayList<Attachment> files) {
        ArrayList<String> paths = new ArrayList<>();

        for (Attachment file : files) {
            if (TextUtils.isEmpty(file.getUrl().trim())) {
                paths.add(file.getLocalPath());
            }
        }
        return paths;
    }


    @Override
    public void onNonEditableClick() {
        checkStoragePermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 233:
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null
                        && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {

                    // This local list shadows the photoAttachments field, which the code below
                    // reaches as this.photoAttachments. Only URIs that FileUtils.isImage accepts
                    // after path resolution and getFileType are kept, and the HashSet removes
                    // duplicates.
                    ArrayList<Uri> photoAttachments = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    HashSet<Uri> newImages = new HashSet<>();

                    for (Uri item : photoAttachments) {
                        String realPath = FileUtils.getPath(this, item.toString());
                        String path = presenter.getFileType(realPath);
                        if (FileUtils.isImage(path)) {
                            newImages.add(item);
                        }
                    }

                    logAnalytics("Assignment attachment file selection Click", batchId, homeworkId, "Image", newImages.size(), -1);

                    // Reconciles with the existing photos. If A and B are current and the new
                    // selection is B and C, then B is dropped from the set and kept in place, A is
                    // queued for removal, and C is added as a new attachment. Entries with an
                    // empty local path are never removed here.
                    ArrayList<Attachment> removeAttachments = new ArrayList<>();

                    //Retain older images
                    for (Attachment attachment : this.photoAttachments) {
                        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (newImages.contains(attachment.getPathUri()))
                                newImages.remove(attachment.getPathUri());
                            else
                                removeAttachments.add(attachment);
                        }
                    }

                    // Removal happens after the loop because removing from the list while
                    // iterating over it would throw ConcurrentModificationException.
                    this.photoAttachments.removeAll(removeAttachments);

                    // add newly selected images
                    for (Uri item : newImages) {
                        this.photoAttachments.add(createAttachment(item.toString()));
                    }

                    refreshAnswersCount();
                }
                break;

            case 234:
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null
                        && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {

                    // The null check guards the parcelable read, and only URIs that
                    // FileUtils.isDocument accepts are kept.
                    ArrayList<Uri> documents = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    HashSet<Uri> newDocuments = new HashSet<>();
                    if (documents != null) {
                        for (Uri document : documents) {
                            String realPath = FileUtils.getPath(this, document.toString());
                            String mFilePath = presenter.getFileType(realPath);
                            if (FileUtils.isDocument(mFilePath)) {
                                newDocuments.add(document);
                            }
                        }
                    }
                    logAnalytics("Assignment attachment file selection Click", batchId, homeworkId, "Document", newDocuments.size(), -1);

                    // The same reconciliation as for photos: documents still selected stay,
                    // deselected local documents are removed, and new URIs become new attachments.
                    ArrayList<Attachment> removeAttachments = new ArrayList<>();

                    //Retain older documents
                    for (Attachment attachment : this.documentAttachments) {
                        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (newDocuments.contains(attachment.getPathUri()))
                                newDocuments.remove(attachment.getPathUri());
                            else
                                removeAttachments.add(attachment);
                        }
                    }

                    this.documentAttachments.removeAll(removeAttachments);

                    // add newly selected documents
                    for (Uri item : newDocuments) {
                        this.documentAttachments.add(createAttachment(item.toString()));
                    }

                    refreshAnswersCount();
                }
                break;
        }
    }

    @OnClick(R.id.tv_answers_view_less)
    public void onAnswersViewLessClicked() {
        tv_answers_view_more.setVisibility(View.VISIBLE);
        tv_answers_view_less.setVisibility(View.GONE);
        answersAdapter.setShowAll(false);
    }

    @OnClick(R.id.tv_answers_view_more)
    public void onAnswersViewMoreClicked() {
        tv_answers_view_more.setVisibility(View.GONE);
        tv_answers_view_less.setVisibility(View.VISIBLE);
        answersAdapter.setShowAll(true);
    }

    @OnClick(R.id.tv_attachment_view_less)
    public void onAttachmentViewLessClicked() {
        tv_attachment_view_more.setVisibility(View.VISIBLE);
        tv_attachment_view_less.setVisibility(View.GONE);
        questionsAdapter.setShowAll(false);
    }

    @OnClick(R.id.tv_attachment_view_more)
    public void onAttachmentViewMoreClicked() {
        tv_attachment_view_more.setVisibility(View.GONE);
        tv_attachment_view_less.setVisibility(View.VISIBLE);
        questionsAdapter.setShowAll(true);
    }

    @OnClick(R.id.ll_answers_cancel)
    public void onCancelEditAnswersClicked() {
        answersAdapter.setRemovable(false);
        ll_answers_cancel.setVisibility(View.GONE);
        ll_answers_edit.setVisibility(View.VISIBLE);
        ll_answers_add.setVisibility(View.GONE);
        submittedAnswers.clear();
        deletedAttachments.clear();
        submittedAnswers.addAll(answersBackup);
        refreshAnswersCount();
        if (answersAdapter.getItemCount() > 2) {
            tv_answers_view_more.setVisibility(View.GONE);
            tv_answers_view_less.setVisibility(View.VISIBLE);
        } else {
            tv_answers_view_more.setVisibility(View.GONE);
            tv_answers_view_less.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();

    }

    @OnClick(R.id.ll_answers_edit)
    public void onEditAnswersClicked() {
        answersAdapter.setRemovable(true);
        answersBackup.clear();
        answersBackup.addAll(submittedAnswers);
        ll_answers_cancel.setVisibility(View.VISIBLE);
        ll_answers_edit.setVisibility(View.GONE);
        tv_answers_view_more.setVisibility(View.GONE);
        tv_answers_view_less.setVisibility(View.GONE);
        ll_answers_add.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_read_less)
    public void onReadLessClicked() {
        tv_notes.setEllipsize(TextUtils.TruncateAt.END);
        tv_notes.setMaxLines(2);
        tv_read_less.setVisibility(View.GONE);
        tv_read_more.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_read_more)
    public void onReadMoreClicked() {
        tv_notes.setEllipsize(null);
        tv_notes.setMaxLines(Integer.MAX_VALUE);
        tv_read_less.setVisibility(View.VISIBLE);
        tv_read_more.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_remarks_read_less)
    public void onRemarksReadLessClicked() {
        tv_remarks.setEllipsize(TextUtils.TruncateAt.END);
        tv_remarks.setMaxLines(2);
        tv_remarks_read_less.setVisibility(View.GONE);
        tv_remarks_read_more.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_remarks_read_more)
    public void onRemarksReadMoreClicked() {
        tv_remarks.setEllipsize(null);
        tv_remarks.setMaxLines(Integer.MAX_VALUE);
        tv_remarks_read_less.setVisibility(View.VISIBLE);
        tv_remarks_read_more.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_remarks_attachment_view_less)
    public void onRemarksViewLessClicked() {
        tv_remarks_attachment_view_more.setVisibility(View.VISIBLE);
        tv_remarks_attachment_view_less.setVisibility(View.GONE);
        remarksAdapter.setShowAll(false);
    }

    @OnClick(R.id.tv_remarks_attachment_view_more)
    public void onRemarksViewMoreClicked() {
        tv_remarks_attachment_view_more.setVisibility(View.GONE);
        tv_remarks_attachment_view_less.setVisibility(View.VISIBLE);
        remarksAdapter.setShowAll(true);
    }

    @OnClick(R.id.b_submit)
    public void onSubmitClicked() {
        if (!isSubmitting) {
            disableSubmitButton();
            submitWithUploads();
        } else {
            timber.log.Timber.d("Blocked Click");
        }
    }

    public final void finishWithResult() {
        // Returns RESULT_OK to the caller. It is used from the positive button of the success
        // dialog.
        setResult(RESULT_OK);
        finish();
    }

    public ArrayList<Attachment> getAllAttachments() {
        // The order is photos, audio, documents, the same as getLocalPathsToUpload.
        ArrayList<Attachment> attachments = new ArrayList<>();

        attachments.addAll(photoAttachments);
        attachments.addAll(audioAttachments);
        attachments.addAll(documentAttachments);
        return attachments;
    }

    public ArrayList<String> getLocalPathsToUpload() {
        ArrayList<String> files = new ArrayList<>();

        files.addAll(getLocalPathsNotUploaded(photoAttachments));
        files.addAll(getLocalPathsNotUploaded(audioAttachments));
        files.addAll(getLocalPathsNotUploaded(documentAttachments));
        return files;
    }

    public final void checkStoragePermission() {
        // Sets click handling on all three adapters at once. Code 342 returns through
        // onPermissionGranted, which enables them when the permission is granted.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            answersAdapter.setClickEnabled(true);
            questionsAdapter.setClickEnabled(true);
            remarksAdapter.setClickEnabled(true);
        } else {
            answersAdapter.setClickEnabled(false);
            questionsAdapter.setClickEnabled(false);
            remarksAdapter.setClickEnabled(false);
            requestPermissions(342, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @Override
    public void showSubmitResult(boolean isResubmit) {
        String title, subtitle;

        if (isResubmit) {
            title = "Assignment resubmitted!";
            subtitle = "Your assignment has been resubmitted successfully";
        } else {
            logAnalytics("Submit Assignment", batchId, homeworkId, null, -1, -1);
            title = "Assignment submitted!";
            subtitle = "Your assignment has been submitted successfully";
        }

        Dialog successDialog = new IconConfirmDialog(this, 3, R.drawable.ic_blue_circle_tick,
                title, subtitle,
                "DISMISS", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick(int type) {

            }

            @Override
            public void onPositiveClick(int type) {
                finishWithResult();
            }
        }, false,
                "", false);

        successDialog.show();
        successDialog.setOnDismissListener(dialog -> {
            onSubmitReset();
        });
    }

    /**
     * Builds a new dialog on each call and points voiceAnimation at its animation view. Recording
     * follows the button hold: returning true on ACTION_DOWN is what lets the view receive the
     * matching ACTION_UP. On release, the dialog is dismissed before the recorder is stopped;
     * events other than down and up return false.
     */
    public final void showAudioRecordDialog() {
        Dialog dialog = new Dialog(this);
        int layout;
        layout = R.layout.layout_dialog_audio_record;
        dialog.setContentView(layout);
        voiceAnimation = dialog.findViewById(R.id.lavVoice);
        Button btnStartStopRecording = dialog.findViewById(R.id.btnStartStopRecording);

        // Recording runs while the button is held down
        btnStartStopRecording.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (isRecording) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        stopRecording();
                    }

                    return true;
            }

            return false;
        });
        dialog.show();
    }

    /**
     * Tracking and the analytics event happen before the limit check, so they are logged even when
     * the add is blocked. Recording needs both the microphone and storage permissions; request
     * code 101 reopens the record dialog from onPermissionGranted.
     */
    public final void startVoiceNote() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Voice Note Assignment");
        if (photoAttachments.size() + documentAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
        } else {
            if (hasPermission(Manifest.permission.RECORD_AUDIO) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showAudioRecordDialog();
            } else {
                requestPermissions(101, presenter.getPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    public final void requestDocumentPick() {
        // Code 345 resumes at pickDocuments once the storage permission is granted.
        hideKeyboard();

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickDocuments();
        } else {
            requestPermissions(345, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    public final void requestImagePick() {
        // Images need both camera and storage permissions, and code 346 resumes at pickImages once
        // they are granted.
        hideKeyboard();
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            pickImages();
        } else {
            requestPermissions(346, presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }


    public final void disableSubmitButton() {
        // Paired with onSubmitReset; the flag is set first, so a tap that arrives while the button
        // is being disabled is already blocked.
        isSubmitting = true;
        findViewById(R.id.b_submit).setEnabled(false);
    }

    public final void pickDocuments() {
        // Checks the limit again, because onPermissionGranted can reach this method directly.
        // Photos and documents are passed as already selected, so the picker's cap leaves out only
        // audio: with a limit of 15 and 2 voice notes, 13 can be chosen.
        if (photoAttachments.size() + documentAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
        } else {
            ArrayList<Uri> selectedUris = new ArrayList<>();
            selectedUris.addAll(getUrisWithLocalPath(photoAttachments));
            selectedUris.addAll(getUrisWithLocalPath(documentAttachments));

            droidninja.filepicker.FilePickerBuilder pickerBuilder = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
            pickerBuilder.setMaxCount(maxAttachments - audioAttachments.size());
            pickerBuilder.setSelectedFiles(selectedUris);
            pickerBuilder.enableDocSupport(true);
            pickerBuilder.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
            pickerBuilder.setActivityTheme(R.style.FilePickerTheme);
            pickerBuilder.pickFile(this);
        }
    }

    public final void pickImages() {
        // Same builder settings and cap as pickDocuments, with the same preselected photos and
        // documents, but this opens the photo picker.
        if (photoAttachments.size() + documentAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
        } else {

            ArrayList<Uri> selectedUris = new ArrayList<>();
            selectedUris.addAll(getUrisWithLocalPath(photoAttachments));
            selectedUris.addAll(getUrisWithLocalPath(documentAttachments));

            droidninja.filepicker.FilePickerBuilder pickerBuilder = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
            pickerBuilder.setMaxCount(maxAttachments - audioAttachments.size());
            pickerBuilder.setSelectedFiles(selectedUris);
            pickerBuilder.enableDocSupport(true);
            pickerBuilder.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
            pickerBuilder.setActivityTheme(R.style.FilePickerTheme);
            pickerBuilder.pickPhoto(this);
        }
    }


    @Override
    public void onPermissionGranted(int requestCode, boolean result) {
        super.onPermissionGranted(requestCode, result);
        if (result) {
            switch (requestCode) {
                case 1:
                    tv_talk.performClick();
                    break;

                case 342:
                    answersAdapter.setClickEnabled(true);
                    questionsAdapter.setClickEnabled(true);
                    remarksAdapter.setClickEnabled(true);
                    break;

                case 346:
                    pickImages();
                    break;
                case 345:
                    pickDocuments();

                    break;
                case 101:
                    showAudioRecordDialog();
                    break;
            }
        }
    }

    public void replaceAttachment(Attachment attachment) {

        String localPath = presenter.getFileType(attachment.getLocalPath());

        if (FileUtils.isImage(localPath)) {
            for (int i = 0; i < photoAttachments.size(); i++) {
                if (photoAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    photoAttachments.set(i, attachment);
                    break;
                }
            }
        } else if (FileUtils.isDocument(localPath)) {
            for (int i = 0; i < documentAttachments.size(); i++) {
                if (documentAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    documentAttachments.set(i, attachment);
                    break;
                }
            }
        } else if (FileUtils.isAudio(localPath)) {
            for (int i = 0; i < audioAttachments.size(); i++) {
                if (audioAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    audioAttachments.set(i, attachment);
                    break;
                }
            }
        }
    }

    public final void showUploadFailedDialog(int size, boolean isAllFilesFailed) {


        // Three failures out of five give "3 files failed to upload..."; when every file failed,
        // the generic text is used. TRY AGAIN disables the button and sends only the files that
        // are still pending.
        String bodyText = isAllFilesFailed
                ? "The selected files failed to upload. Please check your internet and try again"
                : size + " files failed to upload. Please check your internet and try again";

        // show result dialog
        Dialog errorDialog = new IconConfirmDialog(this, 3, R.drawable.ic_error, "Failed to Upload", bodyText,
                "TRY AGAIN", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int type) {
                logAnalytics("Assignment attachment failed files Try Again click", batchId, homeworkId, null, -1, size);
                disableSubmitButton();
                uploadPendingAttachments();
            }

            @Override
            public void onNegativeClick(int type) {
                logAnalytics("Assignment attachment failed files Dismiss click", batchId, homeworkId, null, -1, size);
            }
        }, true, "DISMISS", true);

        errorDialog.show();
    }

    public final void startChat(int conversationId, DbParticipant dbParticipant) {
        // The chat screen receives the participant, source 1 and the batch id; the conversation id
        // travels inside the participant.
        startActivity(new Intent(StudentHomeworkDetailActivity.this, ChatWindowActivity.class)
                .putExtra("Participant_Parcel", dbParticipant)
                .putExtra("CONVERSATION_SOURCE", 1)
                .putExtra("CONVERSATION_SOURCE_ID", batchId));
    }

    @Override
    public void onDetailLoaded(AssignmentStudentDetail assignmentDetail) {
        tv_homework_name.setText(assignmentDetail.getTopic());
        tv_assignee_name.setText(String.format(Locale.ENGLISH, "by %s", assignmentDetail.getTutorName()));
        tv_time.setText(StringUtils.formatDate(assignmentDetail.getSubmissionDate(), "dd MMM yyyy, hh:mm aa"));

        tv_hw_status.setVisibility(View.VISIBLE);
        tv_hw_status.setText(assignmentDetail.getStatusValue());
        ImageLoader.setDrawableColor(tv_hw_status.getBackground(), Color.parseColor(assignmentDetail.getStatusColor()));

        // The submitted-on row appears only when both times exist. When submittedOn is greater
        // than submissionDate, for example 1500 against 1000, the late suffix and the alternate
        // colour are applied.
        if (assignmentDetail.getSubmittedOn() != null && assignmentDetail.getSubmissionDate() != null) {
            ll_submitted_on.setVisibility(View.VISIBLE);
            if (assignmentDetail.getSubmittedOn() > assignmentDetail.getSubmissionDate()) {
                tv_submitted_on.setText(StringUtils.formatDate(assignmentDetail.getSubmittedOn(), "dd MMM yyyy, hh:mm aa") + "* Late submission");
                ImageLoader.setTextColors(tv_submitted_on, "#FF4058", "#FF4058");
            } else {
                tv_submitted_on.setText(StringUtils.formatDate(assignmentDetail.getSubmittedOn(), "dd MMM yyyy, hh:mm aa"));
                ImageLoader.setTextColors(tv_submitted_on, "#DE000000", "#DE000000");
            }
        } else {
            ll_submitted_on.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(assignmentDetail.getNotes())) {
            ll_notes.setVisibility(View.GONE);
        } else {
            ll_notes.setVisibility(View.VISIBLE);
            tv_read_less.setVisibility(View.GONE);
            tv_notes.setText(assignmentDetail.getNotes().trim());
            // The "read more" link appears only when the text doesn't fit and is ellipsized; "read
            // less" starts hidden.
            if (ImageLoader.isEllipsized(tv_notes)) {
                tv_read_more.setVisibility(View.VISIBLE);
            } else {
                tv_read_more.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(assignmentDetail.getTutorRemarks())) {
            ll_remarks_text.setVisibility(View.GONE);
        } else {
            ll_remarks_text.setVisibility(View.VISIBLE);
            tv_remarks_read_less.setVisibility(View.GONE);
            tv_remarks.setText(assignmentDetail.getTutorRemarks().trim());
            if (ImageLoader.isEllipsized(tv_remarks)) {
                tv_remarks_read_more.setVisibility(View.VISIBLE);
            } else {
                tv_remarks_read_more.setVisibility(View.GONE);
            }
        }


        // A null or empty list hides the section. The view links appear only for 3 or more items:
        // 2 hides both, and 5 shows "view more". showAll is reset to false, so each load starts
        // collapsed.
        if (assignmentDetail.getAttachments() != null) {
            if (assignmentDetail.getAttachments().size() < 1) {
                ll_attachments.setVisibility(View.GONE);
            } else {
                ll_attachments.setVisibility(View.VISIBLE);
                tv_attachment_heading.setText("Attachments (" + assignmentDetail.getAttachments().size() + ")");

                tv_attachment_view_more.setVisibility(View.VISIBLE);
                tv_attachment_view_less.setVisibility(View.GONE);
                if (assignmentDetail.getAttachments().size() < 3) {
                    tv_attachment_view_more.setVisibility(View.GONE);
                    tv_attachment_view_less.setVisibility(View.GONE);
                }
                questionsAdapter.clearAttachments();
                questionsAdapter.setShowAll(false);
                questionsAdapter.addAttachments(assignmentDetail.getAttachments());
            }
        } else {
            ll_attachments.setVisibility(View.GONE);
        }

        // Same rules as the tutor attachments, applied to the remark attachments.
        if (assignmentDetail.getRemarksAttachments() != null) {
            if (assignmentDetail.getRemarksAttachments().size() < 1) {
                ll_remarks_attachments.setVisibility(View.GONE);
            } else {
                ll_remarks_attachments.setVisibility(View.VISIBLE);
                tv_remarks_attachment_heading.setText("REMARK'S ATTACHMENTS (" + assignmentDetail.getRemarksAttachments().size() + ")");

                tv_remarks_attachment_view_more.setVisibility(View.VISIBLE);
                tv_remarks_attachment_view_less.setVisibility(View.GONE);
                if (assignmentDetail.getRemarksAttachments().size() < 3) {
                    tv_remarks_attachment_view_more.setVisibility(View.GONE);
                    tv_remarks_attachment_view_less.setVisibility(View.GONE);
                }
                remarksAdapter.clearAttachments();
                remarksAdapter.setShowAll(false);
                remarksAdapter.addAttachments(assignmentDetail.getRemarksAttachments());
            }
        } else {
            ll_remarks_attachments.setVisibility(View.GONE);
        }


        // Answers are shown and also added to submittedAnswers, which refreshAnswersCount,
        // editing, cancelling and the limit all depend on.
        if (assignmentDetail.getAnswers() != null) {
            if (assignmentDetail.getAnswers().size() < 1) {
                tv_answers_view_more.setVisibility(View.GONE);
                tv_answers_view_less.setVisibility(View.GONE);
            } else {
                tv_answers_heading.setText("Your Answers (" + assignmentDetail.getAnswers().size() + ")");
                tv_answers_view_more.setVisibility(View.VISIBLE);
                tv_answers_view_less.setVisibility(View.GONE);
                if (assignmentDetail.getAnswers().size() < 3) {
                    tv_answers_view_more.setVisibility(View.GONE);
                    tv_answers_view_less.setVisibility(View.GONE);
                }
                answersAdapter.clearAttachments();
                answersAdapter.setShowAll(false);
                answersAdapter.addAttachments(assignmentDetail.getAnswers());
                submittedAnswers.addAll(assignmentDetail.getAnswers());
            }
        } else {
            tv_answers_view_more.setVisibility(View.GONE);
            tv_answers_view_less.setVisibility(View.GONE);
        }

        // Builds a chat participant from the tutor fields each time the row is tapped. Without
        // both camera and storage permissions it requests them under code 1 instead of opening the
        // chat.
        ll_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbParticipant dbParticipant = new DbParticipant();
                dbParticipant.setUserId(assignmentDetail.getTutorUserId());
                dbParticipant.setName(assignmentDetail.getTutorName());
                dbParticipant.setImageUrl(assignmentDetail.getTutorImageUrl());
                dbParticipant.setConversationId(String.valueOf(assignmentDetail.getConversationId()));

                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
                    startChat(assignmentDetail.getConversationId(), dbParticipant);
                } else {
                    requestPermissions(1, presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
            }
        });

        // The status is lowercased before matching. "pending" allows adding files and a first
        // submit, "submitted" allows editing and turns submit into resubmit, and "not submitted",
        // "approved" and "rejected" remove the editing controls. An unmatched status leaves the
        // views as they are.
        switch (assignmentDetail.getStatus().toLowerCase()) {
            case "pending":
                ll_submitted_on.setVisibility(View.GONE);
                tv_answers_heading.setText("YOUR ANSWERS (0)");
                ll_answers_edit.setVisibility(View.GONE);
                ll_answers_add.setVisibility(View.VISIBLE);
                b_submit.setText("Submit Assignment");
                isResubmit = false;
                answersAdapter.setRemovable(true);
                tv_answers_closed.setVisibility(View.GONE);
                break;

            case "not submitted":
                ll_submitted_on.setVisibility(View.GONE);
                tv_answers_closed.setVisibility(View.VISIBLE);
                ll_answers_edit.setVisibility(View.GONE);
                ll_answers_add.setVisibility(View.GONE);
                ll_btn_submit.setVisibility(View.GONE);
                tv_answers_heading.setText("YOUR ANSWERS (0)");
                tv_answers_heading.setVisibility(View.VISIBLE);
                tv_answers_closed.setVisibility(View.VISIBLE);
                ll_talk.setVisibility(View.GONE);
                break;

            case "submitted":
                ll_submitted_on.setVisibility(View.VISIBLE);
                ll_answers_edit.setVisibility(View.VISIBLE);
                ll_answers_add.setVisibility(View.GONE);
                b_submit.setText("Resubmit Assignment");
                isResubmit = true;
                tv_answers_closed.setVisibility(View.GONE);
                break;

            case "approved":
            case "rejected":
                ll_submitted_on.setVisibility(View.VISIBLE);
                ll_answers_edit.setVisibility(View.GONE);
                ll_answers_add.setVisibility(View.GONE);
                ll_btn_submit.setVisibility(View.GONE);
                tv_answers_closed.setVisibility(View.GONE);
                break;
        }

        // canSubmit alone decides whether the button is visible, but the statuses that hide
        // ll_btn_submit still hide its container.
        if (assignmentDetail.getCanSubmit())
            b_submit.setVisibility(View.VISIBLE);
        else
            b_submit.setVisibility(View.GONE);

        // Runs last so that, for a parent, the parent layout replaces whatever the status switch
        // showed.
        updateViewForStatus(assignmentDetail.getStatus().toLowerCase());

    }

    @Override
    public void onAttachmentRemoved(Attachment attachment) {
        if (attachment.getId() != -1) {
            deletedAttachments.add(attachment);
            submittedAnswers.remove(attachment);
        } else {
            if (documentAttachments.contains(attachment)) {
                documentAttachments.remove(attachment);
            } else if (photoAttachments.contains(attachment)) {
                photoAttachments.remove(attachment);
            } else {
                audioAttachments.remove(attachment);
            }
        }

        // The heading shows one less than the adapter's current count: 4 items give "Your Answers
        // (3)", and 1 or 0 items give 0.
        if (answersAdapter.getItemCount() > 1) {
            tv_answers_heading.setText("Your Answers (" + (answersAdapter.getItemCount() - 1) + ")");
        } else {
            tv_answers_heading.setText("Your Answers (0)");
        }
    }

    /**
     * -1 for either size, or a null type, leaves that key out, so callers pass -1 when a value
     * doesn't apply. Any exception is logged through ErrorLogger and never reaches the caller.
     */
    public final void logAnalytics(String action, int batchId, int assignmentId, String type, int selectedAttachmentSize, int failedAttachmentSize) {
        try {
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("ACTION", action);
            attributes.put("batchId", batchId);
            attributes.put("assignmentId", assignmentId);
            if (type != null)
                attributes.put("attachmentType", type);
            if (failedAttachmentSize != -1)
                attributes.put("failedAttachmentSize", failedAttachmentSize);
            if (selectedAttachmentSize != -1) {
                attributes.put("attachmentSize", selectedAttachmentSize);
            }
            AnalyticsLogger.AnalyticsTracker.logEvent(attributes, StudentHomeworkDetailActivity.this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public void updateAttachmentInList(Attachment attachment) {
        // Replaces the first entry in the answers adapter with an equal local path, then updates
        // the matching type list through replaceAttachment, so the screen and the lists to upload
        // agree after a sync.
        int index;
        ArrayList<Attachment> files = answersAdapter.getAttachments();

        for (index = 0; index < files.size(); index++) {
            if (files.get(index).getLocalPath().equals(attachment.getLocalPath())) {
                answersAdapter.replaceAttachment(index, attachment);
                break;
            }
        }
        replaceAttachment(attachment);
    }

}
