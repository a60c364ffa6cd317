/*
 * Builds the tutor's screen for creating or editing a homework assignment. It collects a topic,
 * notes, a deadline, student recipients, three reminder checkboxes, and photo, document and
 * voice-note attachments. In edit mode, fillAssignmentDetails preloads the form from the parcelled
 * AssignmentDetail. The attachment lists, their adapters and attachmentCount are shared state that
 * the pickers, the recorder and the removal callbacks all update. Permission requests come back
 * through onPermissionResult and picker or selector results through onActivityResult, each matched
 * by request code. On Done, validateInputs gates saveHomework, which hands a fresh
 * AssignmentDetail to the host activity's listener.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.llp.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.core.view.ViewCompat;
import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.components.TextChecks;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdatePresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.StringUtils;

import droidninja.filepicker.models.sort.SortingTypes;

import static android.app.Activity.RESULT_OK;

/**
 * Acts as the view half of a presenter pair: the presenter is injected in bindViews, attached to
 * this view there, and detached in onDestroy.
 */
public class HomeworkCreateUpdateFragment extends BaseFragment implements HomeworkCreateUpdateView {

    public static final String TAG = HomeworkCreateUpdateFragment.class.getSimpleName();

    /**
     * Injected by getFragmentComponent in bindViews. It must be set before presenter.onAttach,
     * setBatchId or any adapter construction uses it.
     */
    @Inject
    public HomeworkCreateUpdatePresenter<HomeworkCreateUpdateView> presenter;

    /**
     * Set in onAttach from the hosting context and cleared in onDestroy. saveHomework delivers the
     * finished assignment through it.
     */
    public OnFragmentInteractionListener listener;
    /**
     * Built once in setupViews by setupAttachBottomSheet and only shown from onAttachClicked, so
     * its rows and listeners are fixed for the fragment's lifetime.
     */
    public BottomSheetDialog bottomSheetDialog;
    /**
     * submissionCalendar holds the deadline being edited and is what gets saved. calendar is the
     * date picker's start and minimum date: now by default, or an already-past deadline in edit
     * mode, so that date stays selectable.
     */
    public Calendar submissionCalendar, calendar;
    /**
     * These three lists are the same objects handed to the adapters in setupAttachmentLists. Code
     * here mutates them in place and then calls notifyDataSetChanged; reassigning them would break
     * that link.
     */
    public ArrayList<Attachment> photoAttachments;
    public ArrayList<Attachment> docAttachments;
    public ArrayList<Attachment> audioAttachments;
    /**
     * Cap on photos, documents and audio combined. The toasts hard-code "20", so changing this
     * value also means changing that text.
     */
    public int maxAttachments = 20;
    /**
     * Running attachment total used for the picker's remaining count once attachmentsLoaded is
     * true. It is seeded from adapter counts in fillAssignmentDetails, incremented per kept
     * recording, and decremented by the removal callbacks.
     */
    public int attachmentCount = 0;
    public boolean isEdit = false;
    /**
     * Starts from the fragment arguments and is replaced by the detail's batch total in edit mode.
     * It is used to turn unselected counts into "N Students" and is passed to the selector.
     */
    public int totalStudents = 0;

    @BindView(R.id.ll_students)
    public LinearLayout ll_students;

    @BindView(R.id.tv_send_sms_deadline)
    public TextView tv_send_sms_deadline;

    @BindView(R.id.tv_send_sms_homework)
    public TextView tv_send_sms_homework;

    @BindView(R.id.tv_late_submission)
    public TextView tv_late_submission;

    @BindView(R.id.tv_selected)
    public TextView tv_selected;

    @BindView(R.id.et_topic)
    public EditText et_topic;

    @BindView(R.id.et_notes)
    public EditText et_notes;

    @BindView(R.id.tv_submission_date_time)
    public TextView tv_submission_date_time;

    @BindView(R.id.tv_change_deadline)
    public TextView tv_change_deadline;

    @BindView(R.id.rv_attachments_photos)
    public RecyclerView rv_attachments_photos;

    @BindView(R.id.rv_attachments_docs)
    public RecyclerView rv_attachments_docs;

    @BindView(R.id.rv_attachments_audio)
    public RecyclerView rv_attachments_audio;

    @BindView(R.id.b_done)
    public Button b_done;

    @BindView(R.id.cb_send_sms_deadline)
    public CheckBox cb_send_sms_deadline;

    @BindView(R.id.cb_send_sms_homework)
    public CheckBox cb_send_sms_homework;

    @BindView(R.id.cb_late_submission)
    public CheckBox cb_late_submission;

    public HomeworkAttachmentAdapter photoAdapter;
    public HomeworkAttachmentAdapter docAdapter;
    public HomeworkAttachmentAdapter audioAdapter;

    public AssignmentDetail assignmentDetail;
    public String batchCode;

    /**
     * True only after fillAssignmentDetails found a non-null attachment list. It chooses which
     * remaining-count formula the two file pickers use.
     */
    public boolean attachmentsLoaded;

    /**
     * When true, unselectedStudents lists exclusions from "everyone". When false, selectedStudents
     * lists explicit picks. updateSelectedStudentsText reads them under exactly that rule.
     */
    public boolean allStudentsSelected = true;

    public ArrayList<Integer> selectedStudents = new ArrayList<>();
    public ArrayList<Integer> unselectedStudents = new ArrayList<>();

    /**
     * Recording state shared by startRecording and stopRecording. isRecording is set only after
     * the recorder really started, and recordedAttachment becomes null when a take is too short.
     */
    public MediaRecorder mediaRecorder;
    public long recordingStartTime = 0;
    public LottieAnimationView recordingAnimation;
    public Attachment recordedAttachment;
    public boolean isRecording = false;
    public int batchId;

    /**
     * Packs every constructor value into the arguments bundle so setupViews can read them back
     * after the fragment is recreated. The homework parcel is read only when isEdit is true.
     */
    public static HomeworkCreateUpdateFragment newInstance(AssignmentDetail assignmentDetail, String batchCode, boolean isEdit, int totalStudents, int batchId) {
        Bundle args = new Bundle();
        args.putParcelable("PARAM_HOMEWORK", assignmentDetail);
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putBoolean("PARAM_EDIT", isEdit);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_TOTAL_STUDENTS", totalStudents);
        HomeworkCreateUpdateFragment fragment = new HomeworkCreateUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement
     * OnFragmentInteractionListener, because saveHomework calls it without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_create, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The order matters: the presenter must be injected before ButterKnife binding and before
     * presenter.onAttach, since every later call goes through it.
     */
    public final void bindViews(View view) {
        getFragmentComponent().inject(this);
        setUnbinder(ButterKnife.bind(this, view));
        presenter.onAttach(this);
    }

    /**
     * setupAttachmentLists must run before fillAssignmentDetails, which adds to the lists and
     * notifies the adapters. Both calendars must exist before the fill can overwrite them with the
     * stored deadline.
     */
    @Override
    public void setupViews(View view) {
        isEdit = getArguments().getBoolean("PARAM_EDIT");
        totalStudents = getArguments().getInt("PARAM_TOTAL_STUDENTS");
        if (isEdit) {
            assignmentDetail = getArguments().getParcelable("PARAM_HOMEWORK");
        }
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchId = getArguments().getInt("PARAM_BATCH_ID");
        // The presenter receives the batch id as text, converted from the int argument.
        presenter.setBatchId(String.valueOf(batchId));
        submissionCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        // Shows "now" as the initial deadline so the field is never empty. In create mode
        // onDoneClicked rejects it unless the user moves it into the future.
        tv_submission_date_time.setText(StringUtils.formatDate(submissionCalendar.getTime(), "dd MMM yyyy, hh:mm aa"));
        et_notes.setMovementMethod(new ScrollingMovementMethod());
        // Turns off nested scrolling on the notes field and the three attachment lists so they
        // scroll with the enclosing screen instead of inside it.
        ViewCompat.setNestedScrollingEnabled(et_notes, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_audio, false);
        setupAttachmentLists();
        updateSelectedStudentsText();
        setupAttachBottomSheet();
        if (isEdit) {
            fillAssignmentDetails();
        }

        et_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Each label toggles its checkbox, which enlarges the tap target. Only the checkbox state
        // is read on save.
        tv_late_submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_late_submission.setChecked(!cb_late_submission.isChecked());
            }
        });

        tv_send_sms_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_send_sms_deadline.setChecked(!cb_send_sms_deadline.isChecked());
            }
        });

        tv_send_sms_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_send_sms_homework.setChecked(!cb_send_sms_homework.isChecked());
            }
        });
    }

    /**
     * Copies the loaded assignment into the form. A submission date of -1 means no deadline is
     * stored, and -1 on the three flags leaves those checkboxes unchanged.
     */
    public final void fillAssignmentDetails() {
        if (assignmentDetail != null) {
            et_topic.setText(assignmentDetail.getTopic() == null ? "" : assignmentDetail.getTopic());
            et_notes.setText(assignmentDetail.getNotes() != null ? assignmentDetail.getNotes() : "");

            if (assignmentDetail.getSubmissionDate() != -1) {
                submissionCalendar.setTimeInMillis(assignmentDetail.getSubmissionDate());
                // A deadline already in the past also moves calendar back to it. The date picker's
                // minimum date then still allows the saved day to be shown and kept.
                if (assignmentDetail.getSubmissionDate() < System.currentTimeMillis())
                    calendar.setTimeInMillis(assignmentDetail.getSubmissionDate());
            }
            tv_submission_date_time.setText(StringUtils.formatDate(submissionCalendar.getTime(), "dd MMM yyyy, hh:mm aa"));
            tv_change_deadline.setVisibility(TextUtils.isEmpty(tv_submission_date_time.getText()) ? View.GONE : View.VISIBLE);

            totalStudents = assignmentDetail.getTotalStudentsInBatch();

            // With allSelected == 1, the label shows the total minus the exclusions. For example,
            // 30 in the batch with 4 unselected gives "26 Students", and no exclusions gives "All
            // Students".
            if (assignmentDetail.getAllSelected() == 1) {
                allStudentsSelected = true;
                if (assignmentDetail.getUnselectedStudents() != null && assignmentDetail.getUnselectedStudents().size() > 0) {
                    int unSelectedStudents = assignmentDetail.getUnselectedStudents().size();
                    tv_selected.setVisibility(View.VISIBLE);
                    tv_selected.setText((totalStudents - unSelectedStudents) + " Students");
                } else {
                    tv_selected.setVisibility(View.VISIBLE);
                    tv_selected.setText("All Students");
                }
            } else {
                // For an explicit selection the label is the selected count minus the unselected
                // count. For example, 10 selected and 2 unselected gives "8 Students"; null lists
                // count as 0.
                allStudentsSelected = false;
                int selectedStudents = 0, unSelectedStudents = 0;
                if (assignmentDetail.getUnselectedStudents() != null && assignmentDetail.getUnselectedStudents().size() > 0) {
                    unSelectedStudents = assignmentDetail.getUnselectedStudents().size();
                }
                if (assignmentDetail.getSelectedStudents() != null && assignmentDetail.getSelectedStudents().size() > 0) {
                    selectedStudents = assignmentDetail.getSelectedStudents().size();
                }
                tv_selected.setVisibility(View.VISIBLE);
                tv_selected.setText((selectedStudents - unSelectedStudents) + " Students");
            }

            // Replaces the empty initial lists with the stored ones, so the selector and
            // saveHomework start from the saved recipients.
            selectedStudents = assignmentDetail.getSelectedStudents();
            unselectedStudents = assignmentDetail.getUnselectedStudents();

            if (assignmentDetail.getAttachments() != null) {
                for (Attachment attachment : assignmentDetail.getAttachments()) {
                    // Sorts stored attachments by the type the presenter derives from the remote
                    // URL. Anything that is neither an image nor a document is treated as audio.
                    String localPath = presenter.getFileType(attachment.getUrl());
                    if (FileUtils.isImage(localPath)) {
                        photoAttachments.add(attachment);
                    } else if (FileUtils.isDocument(localPath)) {
                        docAttachments.add(attachment);
                    } else {
                        audioAttachments.add(attachment);
                    }
                }
                attachmentsLoaded = true;
                photoAdapter.notifyDataSetChanged();
                docAdapter.notifyDataSetChanged();
                audioAdapter.notifyDataSetChanged();
                // Seeds attachmentCount from the adapters' item counts after all three have been
                // refreshed.
                attachmentCount = photoAdapter.getItemCount() + docAdapter.getItemCount() + audioAdapter.getItemCount();
            }

            if (assignmentDetail.getNotifyAfterDeadline() != -1) {
                // The checkbox is ticked only when the stored value equals YES; any other value
                // apart from -1 unticks it.
                cb_send_sms_deadline.setChecked(assignmentDetail.getNotifyAfterDeadline() == Analytics.YesNo.YES.getValue());
            }

            if (assignmentDetail.getLateSubmission() != -1) {
                cb_late_submission.setChecked(assignmentDetail.getLateSubmission() == Analytics.YesNo.YES.getValue());
            }

            if (assignmentDetail.getSendSms() != -1) {
                cb_send_sms_homework.setChecked(assignmentDetail.getSendSms() == Analytics.YesNo.YES.getValue());
            }

            b_done.setText("Save changes");
        }
    }

    /**
     * Validation runs first. In create mode the deadline must lie after the current moment: a
     * deadline of 10:00 checked at 10:05 is refused. Edits may keep a past deadline.
     */
    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        Calendar calendar = Calendar.getInstance();
        if (validateInputs()) {
            if (!isEdit && calendar.getTimeInMillis() > submissionCalendar.getTimeInMillis()) {
                showToast("Submission date can't be current date and time.");
            } else {
                saveHomework();
            }
        }
    }

    @OnClick(R.id.ll_students)
    public void onAddRecipientsClicked() {
        openStudentSelector();
    }

    /**
     * Hands the current selection state to the selector activity. Its answer comes back in
     * onActivityResult under the same request code, 12345.
     */
    public final void openStudentSelector() {
        Intent intent = new Intent(getActivity(), SelectHomeworkStudentActivity.class);
        intent.putExtra("EXTRA_BATCH_CODE", batchCode);
        intent.putExtra("EXTRA_IS_ALL_SELECTED", allStudentsSelected);
        intent.putExtra("EXTRA_SELECTED_ITEMS", selectedStudents);
        intent.putExtra("EXTRA_UNSELECTED_ITEMS", unselectedStudents);
        intent.putExtra("EXTRA_TOTAL_STUDENTS_COUNT", totalStudents);
        startActivityForResult(intent, 12345);
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectedStudentsText() {
        tv_selected.setVisibility(View.VISIBLE);
        if (allStudentsSelected) {
            if (unselectedStudents.size() > 0) {
                tv_selected.setText((totalStudents - unselectedStudents.size()) + " Students");
            } else {
                tv_selected.setText("All Students");
            }
        } else {
            if (selectedStudents.size() == totalStudents) {
                tv_selected.setText("All Students");
            } else {
                tv_selected.setText(selectedStudents.size() + " Students");
            }
        }
    }

    /**
     * Builds a fresh AssignmentDetail instead of mutating the loaded one. It copies only the id
     * across, so an edit keeps its identity. Attachments are not set here; callers can read them
     * through getAllAttachments or getAllLocalPaths.
     */
    public final void saveHomework() {
        AssignmentDetail assignmentDetail = new AssignmentDetail();
        if (this.assignmentDetail != null)
            assignmentDetail.setId(this.assignmentDetail.getId());
        assignmentDetail.setTopic(String.valueOf(et_topic.getText()));
        assignmentDetail.setSubmissionDate(submissionCalendar.getTimeInMillis());
        // Empty notes are sent as null rather than as an empty string.
        assignmentDetail.setNotes(TextUtils.isEmpty(et_notes.getText()) ? null : String.valueOf(et_notes.getText()));

        assignmentDetail.setSendSms(cb_send_sms_homework.isChecked() ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue());
        assignmentDetail.setNotifyAfterDeadline(cb_send_sms_deadline.isChecked() ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue());
        assignmentDetail.setLateSubmission(cb_late_submission.isChecked() ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue());

        assignmentDetail.setSelectedStudents(selectedStudents);
        assignmentDetail.setUnselectedStudents(unselectedStudents);
        assignmentDetail.setAllSelected(allStudentsSelected ? 1 : 0);

        // The analytics event records the deadline as the formatted text shown on screen, not as
        // milliseconds.
        trackEvent("Assignment click",
                batchCode, batchId, assignmentDetail.getTopic(), tv_submission_date_time.getText().toString(), null, -1);

        listener.submitHomework(assignmentDetail);
    }

    /**
     * Checks stop at the first failure, and each failure shows one toast. The length test is "<
     * 2", so a one-character topic fails while a two-character topic passes.
     */
    public final boolean validateInputs() {
        boolean error = false;
        if (tv_selected.getVisibility() == View.GONE) {
            error = true;
            showToast("Please select student(s)");
        }

        if (!error) {
            if (!TextUtils.isEmpty(et_topic.getText())) {
                if (String.valueOf(et_topic.getText()).length() < 2) {
                    showToast("Topic name should be more than 2 chars");
                } else {
                    if (TextUtils.isEmpty(tv_submission_date_time.getText())) {
                        showToast("Please select submission date");
                    } else {
                        return true;
                    }
                }
            } else {
                showToast("Topic name required");
            }
        }
        return false;
    }

    /**
     * Finds the attachment of the same kind whose local path matches and swaps it through the
     * adapter at that index. Kinds are decided from the local path. If nothing matches, or the
     * type is none of the three, nothing changes.
     */
    public void updateAttachment(Attachment attachment) {
        String localPath = presenter.getFileType(attachment.getLocalPath());
        if (FileUtils.isImage(localPath)) {
            for (int i = 0; i < photoAttachments.size(); i++) {
                if (photoAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    photoAdapter.replaceAttachment(i, attachment);
                    break;
                }
            }
        } else if (FileUtils.isDocument(localPath)) {
            for (int i = 0; i < docAttachments.size(); i++) {
                if (docAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    docAdapter.replaceAttachment(i, attachment);
                    break;
                }
            }
        } else if (FileUtils.isAudio(localPath)) {
            for (int i = 0; i < audioAttachments.size(); i++) {
                if (audioAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    audioAdapter.replaceAttachment(i, attachment);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the listener is cleared, so no presenter callback can
        // reach a dead view.
        if (presenter != null)
            presenter.onDetach();
        listener = null;
        super.onDestroy();
    }

    /**
     * Sets up three identical list, adapter and listener triples. Only the removal callbacks
     * differ in how they adjust attachmentCount.
     */
    public final void setupAttachmentLists() {
        rv_attachments_photos.setHasFixedSize(true);
        rv_attachments_photos.setLayoutManager(new LinearLayoutManager(getContext()));
        photoAttachments = new ArrayList<>();
        photoAdapter = new HomeworkAttachmentAdapter(getContext(), photoAttachments, presenter, false, true);
        rv_attachments_photos.setAdapter(photoAdapter);
        photoAdapter.setListener(new HomeworkAttachmentAdapter.OnAttachmentActionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                // Photo and document removals lower attachmentCount only for attachments whose id
                // is not -1.
                if (attachment.getId() != -1) {
                    attachmentCount--;
                }
                photoAttachments.remove(attachment);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddRequested() {
                checkStoragePermission();
            }
        });

        rv_attachments_docs.setHasFixedSize(true);
        rv_attachments_docs.setLayoutManager(new LinearLayoutManager(getContext()));
        docAttachments = new ArrayList<>();
        docAdapter = new HomeworkAttachmentAdapter(getContext(), docAttachments, presenter, false, true);
        rv_attachments_docs.setAdapter(docAdapter);
        docAdapter.setListener(new HomeworkAttachmentAdapter.OnAttachmentActionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                if (attachment.getId() != -1) {
                    attachmentCount--;
                }
                docAttachments.remove(attachment);
                docAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddRequested() {
                checkStoragePermission();
            }
        });

        rv_attachments_audio.setHasFixedSize(true);
        rv_attachments_audio.setLayoutManager(new LinearLayoutManager(getContext()));
        audioAttachments = new ArrayList<>();
        audioAdapter = new HomeworkAttachmentAdapter(getContext(), audioAttachments, presenter, false, true);
        rv_attachments_audio.setAdapter(audioAdapter);
        audioAdapter.setListener(new HomeworkAttachmentAdapter.OnAttachmentActionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                // Audio removals always lower the count. This mirrors stopRecording, which raises
                // it for every kept recording.
                attachmentCount--;
                audioAttachments.remove(attachment);
                audioAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddRequested() {
                checkStoragePermission();
            }
        });
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isGranted) {
        super.onPermissionResult(requestCode, isGranted);
        if (isGranted) {
            if (requestCode == 2131) {
                photoAdapter.setSelectionMode(true);
                docAdapter.setSelectionMode(true);
                audioAdapter.setSelectionMode(true);
            } else if (requestCode == 2345) {
                openFilePicker();
            } else if (requestCode == 2346) {
                launchFilePicker();
            } else if (requestCode == 101)
                showRecordingDialog();
        }
    }

    // Toggles the adapters' storage-dependent mode and asks for the storage permission when missing
    public final void checkStoragePermission() {
        // With storage access the adapters are switched on at once. Without it they are switched
        // off, and only a grant under 2131 in onPermissionResult switches them back on.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            photoAdapter.setSelectionMode(true);
            docAdapter.setSelectionMode(true);
            audioAdapter.setSelectionMode(true);
        } else {
            photoAdapter.setSelectionMode(false);
            docAdapter.setSelectionMode(false);
            audioAdapter.setSelectionMode(false);
            askPermissions(2131, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Opens the photo picker with the current local photos and documents preselected, so
     * onActivityResult can reconcile the returned set. When attachments were loaded, the remaining
     * room is 20 minus attachmentCount. Otherwise it is 20 minus the audio items: with 3
     * recordings the picker allows 17, since the preselected photos and documents count inside
     * that.
     */
    public final void launchFilePicker() {
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        if (attachmentsLoaded) {
            ArrayList<Uri> imagePaths = new ArrayList<>();
            imagePaths.addAll(extractUris(photoAttachments));
            imagePaths.addAll(extractUris(docAttachments));
            FilePickerBuilder builder = FilePickerBuilder.Companion.getInstance();
            builder.setMaxCount(maxAttachments - attachmentCount);
            builder.setSelectedFiles(imagePaths);
            builder.setActivityTheme(R.style.FilePickerTheme);
            builder.enableDocSupport(true);
            builder.sortDocumentsBy(SortingTypes.NAME);
            builder.pickPhoto(requireActivity());
        } else {
            ArrayList<Uri> imagePaths = new ArrayList<>();
            imagePaths.addAll(extractUris(photoAttachments));
            imagePaths.addAll(extractUris(docAttachments));
            FilePickerBuilder builder = FilePickerBuilder.Companion.getInstance();
            builder.setMaxCount(maxAttachments - audioAdapter.getItemCount());
            builder.setSelectedFiles(imagePaths);
            builder.enableDocSupport(true);
            builder.sortDocumentsBy(SortingTypes.NAME);
            builder.setActivityTheme(R.style.FilePickerTheme);
            builder.pickPhoto(requireActivity());
        }
    }

    /**
     * The topic is read once, when setupViews builds the sheet, and the three row lambdas reuse
     * that captured value in their events. Each row dismisses the sheet before starting its own
     * flow.
     */
    public final void setupAttachBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(getContext());
        String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach_new, null);
        LinearLayout ll_voice_memo = view.findViewById(R.id.ll_voice_memo);
        LinearLayout ll_doc = view.findViewById(R.id.ll_doc);
        LinearLayout ll_image = view.findViewById(R.id.ll_image);
        Button tv_cancel = view.findViewById(R.id.tv_cancel);
        ImageView iv_close_new = view.findViewById(R.id.iv_close);

        // The voice-note row is wired up only when the presenter's flag equals YES; otherwise it
        // keeps the layout's visibility and has no click action.
        if (presenter.getVoiceNoteFlag() == Analytics.YesNo.YES.getValue()) {
            ll_voice_memo.setVisibility(View.VISIBLE);
            ll_voice_memo.setOnClickListener(v -> {
                trackEvent("Assignment attachment type selected",
                        batchCode, batchId, topic, null, "Voice Note", -1);
                bottomSheetDialog.dismiss();
                startVoiceNote();
            });
        }

        ll_doc.setOnClickListener(v -> {
            trackEvent("Assignment attachment type selected",
                    batchCode, batchId, topic, null, "Document", -1);
            bottomSheetDialog.dismiss();
            requestDocPermissions();
        });

        ll_image.setOnClickListener(v -> {
            trackEvent("Assignment attachment type selected",
                    batchCode, batchId, topic, null, "Image", -1);
            bottomSheetDialog.dismiss();
            requestPhotoPermissions();
        });

        iv_close_new.setOnClickListener(v -> bottomSheetDialog.dismiss());
        tv_cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
    }

    /**
     * Checks the shared 20-item cap first. Recording needs both microphone and storage access; a
     * missing one triggers request 101, and onPermissionResult then opens the dialog.
     */
    public final void startVoiceNote() {
        Analytics.logEvent("Voice Note Assignment");
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        if (!hasPermission(Manifest.permission.RECORD_AUDIO) || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            askPermissions(101, presenter.getPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        else showRecordingDialog();
    }

    /**
     * Press-and-hold recording: touching down starts it and lifting up stops it and closes the
     * dialog. Returning true consumes the events. The lift stops only when isRecording is true, so
     * a start that failed or bailed is not stopped.
     */
    public final void showRecordingDialog() {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        recordingAnimation = dialog.findViewById(R.id.lavVoice);
        Button btnStartStopRecording = dialog.findViewById(R.id.btnStartStopRecording);

        btnStartStopRecording.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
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
     * With no output file it returns before creating a recorder. The settings are mono AAC in an
     * MPEG-4 container, capped at 5 × 60 × 1000 = 300000 ms, 16000 bit/s and 48000 Hz.
     */
    public final void startRecording() {
        File outputFile = FileStorageHelper.Companion.createAudioFile(getContext());
        if (outputFile == null) {
            return;
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputFile.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setMaxDuration(5 * 60 * 1000);
        mediaRecorder.setAudioEncodingBitRate(16 * 1000);
        mediaRecorder.setAudioSamplingRate(48 * 1000);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The start time and isRecording are set only after start() succeeds. If prepare or
            // start throws, the catch shows a toast and the state stays as not recording.
            recordingStartTime = System.currentTimeMillis();
            isRecording = true;
            recordedAttachment = new Attachment();
            recordedAttachment.setLocalPath(outputFile.getPath());

            recordingAnimation.playAnimation();
            Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(100);
                }
            showToast("Recording started");
        } catch (Exception e) {
            showToast("Recording failed");
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * Stops and releases the recorder, and releases it in the catch as well. A take of at most
     * 1000 ms is dropped: released after 800 ms, recordedAttachment becomes null and nothing is
     * added. A kept take is appended to the audio list and raises attachmentCount by one.
     */
    public final void stopRecording() {
        isRecording = false;
        recordingAnimation.cancelAnimation();
        Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(100);
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;

            if ((System.currentTimeMillis() - recordingStartTime) <= 1000) {
                showToast("Recording too short");
                recordedAttachment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (System.currentTimeMillis() - recordingStartTime <= 1000) {
            showToast("Recording too short");
            recordedAttachment = null;
        }

        if (recordedAttachment != null) {
            attachmentCount++;
            this.audioAttachments.add(recordedAttachment);
            audioAdapter.notifyDataSetChanged();
            String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
            trackEvent("Assignment Voice Note",
                    batchCode, batchId, topic, null, null, -1);
            Toast.makeText(requireContext(), "Recording completed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The photo picker needs both camera and storage access. Request 2346 resumes at
     * launchFilePicker once it is granted.
     */
    public final void requestPhotoPermissions() {
        hideKeyboard();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.CAMERA)) {
            askPermissions(2346, presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else {
            launchFilePicker();
        }
    }

    /**
     * Documents need only storage access. Request 2345 resumes at openFilePicker.
     */
    public final void requestDocPermissions() {
        hideKeyboard();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            askPermissions(2345, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else {
            openFilePicker();
        }
    }

    /**
     * Follows the same cap and remaining-count rules as launchFilePicker, but opens the document
     * picker.
     */
    public final void openFilePicker() {
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        if (attachmentsLoaded) {
            ArrayList<Uri> imagePaths = new ArrayList<>();
            imagePaths.addAll(extractUris(photoAttachments));
            imagePaths.addAll(extractUris(docAttachments));
            FilePickerBuilder builder = FilePickerBuilder.Companion.getInstance();
            builder.setMaxCount(maxAttachments - attachmentCount);
            builder.setSelectedFiles(imagePaths);
            builder.setActivityTheme(R.style.FilePickerTheme);
            builder.enableDocSupport(true);
            builder.sortDocumentsBy(SortingTypes.NAME);
            builder.pickFile(requireActivity());
        } else {
            ArrayList<Uri> imagePaths = new ArrayList<>();
            imagePaths.addAll(extractUris(photoAttachments));
            imagePaths.addAll(extractUris(docAttachments));
            FilePickerBuilder builder = FilePickerBuilder.Companion.getInstance();
            builder.setMaxCount(maxAttachments - audioAdapter.getItemCount());
            builder.setSelectedFiles(imagePaths);
            builder.enableDocSupport(true);
            builder.sortDocumentsBy(SortingTypes.NAME);
            builder.setActivityTheme(R.style.FilePickerTheme);
            builder.pickFile(requireActivity());
        }
    }

    /**
     * Skips attachments without a local path, so only files picked on this device are preselected
     * in the pickers.
     */
    public final ArrayList<Uri> extractUris(ArrayList<Attachment> attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (!TextUtils.isEmpty(attachment.getLocalPath())) uris.add(attachment.getPathUri());
        }
        return uris;
    }

    /**
     * Returns a new list in the order photos, audio, documents; the fragment's own lists are left
     * unchanged.
     */
    public ArrayList<Attachment> getAllAttachments() {
        ArrayList<Attachment> allAttachments = new ArrayList<>();
        allAttachments.addAll(photoAttachments);
        allAttachments.addAll(audioAttachments);
        allAttachments.addAll(docAttachments);
        return allAttachments;
    }

    public ArrayList<String> getAllLocalPaths() {
        ArrayList<String> allAttachments = new ArrayList<>();
        allAttachments.addAll(getLocalPathsWithoutUrl(photoAttachments));
        allAttachments.addAll(getLocalPathsWithoutUrl(audioAttachments));
        allAttachments.addAll(getLocalPathsWithoutUrl(docAttachments));
        return allAttachments;
    }

    /**
     * Keeps entries whose URL is blank after trimming, which are files not yet uploaded. trim() is
     * called on every URL, so each attachment here must have a non-null URL.
     */
    public final ArrayList<String> getLocalPathsWithoutUrl(ArrayList<Attachment> list) {
        ArrayList<String> localPaths = new ArrayList<>();
        for (Attachment attachment : list) {
            if (TextUtils.isEmpty(attachment.getUrl().trim()))
                localPaths.add(attachment.getLocalPath());
        }
        return localPaths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
        switch (requestCode) {
            case 233:
                // Reconciles photos against the picker's selection, keeping only URIs that resolve
                // to images. Local photos still picked are kept and struck from the new set;
                // unpicked ones are removed; entries without a local path are untouched. Example:
                // A and B held, B and C picked, so A goes, B stays and C is added.
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    HashSet<Uri> newImageUris = new HashSet<>();
                    if (uris != null) {
                        for (Uri uri : uris) {
                            String localPath = FileUtils.getPath(requireContext(), uri.toString());
                            String path = presenter.getFileType(localPath);
                            if (FileUtils.isImage(path)) {
                                newImageUris.add(uri);
                            }
                        }
                    }
                    // The event counts only the picked URIs that passed the image filter.
                    trackEvent("Assignment attachment file selection Click",
                            batchCode, batchId, topic, null, "Image", newImageUris.size());
                    ArrayList<Attachment> attachmentsToRemove = new ArrayList<>();
                    for (Attachment attachment : photoAttachments) {
                        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (newImageUris.contains(attachment.getPathUri())) {
                                newImageUris.remove(attachment.getPathUri());
                            } else
                                attachmentsToRemove.add(attachment);
                        }
                    }
                    photoAttachments.removeAll(attachmentsToRemove);
                    for (Uri uri : newImageUris) {
                        photoAttachments.add(createAttachment(uri.toString()));
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                break;

            case 234:
                // Applies the same reconciliation to documents, filtered by isDocument instead of
                // isImage.
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    HashSet<Uri> newDocUris = new HashSet<>();
                    for (Uri uri : uris) {
                        String localPath = FileUtils.getPath(requireContext(), uri.toString());
                        String path = presenter.getFileType(localPath);
                        if (FileUtils.isDocument(path)) {
                            newDocUris.add(uri);
                        }
                    }
                    trackEvent("Assignment attachment file selection Click",
                            batchCode, batchId, topic, null, "Document", newDocUris.size());
                    ArrayList<Attachment> attachmentsToRemove = new ArrayList<>();
                    for (Attachment attachment : docAttachments) {
                        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (newDocUris.contains(attachment.getPathUri())) {
                                newDocUris.remove(attachment.getPathUri());
                            } else
                                attachmentsToRemove.add(attachment);
                        }
                    }
                    docAttachments.removeAll(attachmentsToRemove);
                    for (Uri uri : newDocUris) {
                        docAttachments.add(createAttachment(uri.toString()));
                    }
                    docAdapter.notifyDataSetChanged();
                }
                break;

            // Adopts the selector's answer wholesale and refreshes the label. A cancelled or
            // data-less result keeps the previous selection.
            case 12345:
                if (resultCode == RESULT_OK && data != null) {
                    allStudentsSelected = data.getBooleanExtra("EXTRA_IS_ALL_SELECTED", false);
                    selectedStudents = data.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS");
                    unselectedStudents = data.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS");
                    updateSelectedStudentsText();
                }
                break;
        }
    }

    /**
     * New local attachments start as not uploaded, with both the parsed URI and the resolved file
     * path stored.
     */
    public final Attachment createAttachment(String uri) {
        Attachment attachment = new Attachment();
        String localPath = FileUtils.getPath(requireContext(), uri);
        attachment.setPathUri(Uri.parse(uri));
        attachment.setLocalPath(localPath);
        attachment.setIsUploaded(0);
        return attachment;
    }

    /**
     * The picker opens at calendar's time. In create mode a time the presenter calls past is
     * refused, and the picker reopens until a valid time is chosen; edit mode accepts any time.
     */
    public final void showTimePicker() {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        fragment.setOnTimeSetListener((hour, minute) -> {
            if (isEdit || !presenter.isPastTime(submissionCalendar, hour, minute)) {
                submissionCalendar.set(Calendar.HOUR_OF_DAY, hour);
                submissionCalendar.set(Calendar.MINUTE, minute);

                tv_submission_date_time.setText(StringUtils.formatDate(submissionCalendar.getTime(), "dd MMM yyyy, hh:mm aa"));
                tv_change_deadline.setVisibility(TextUtils.isEmpty(tv_submission_date_time.getText()) ? View.GONE : View.VISIBLE);
            } else {
                showToast("Submission date can't be current date and time.");
                showTimePicker();
            }
        });
        fragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * The date picker cannot go below calendar's date. Choosing a date writes it into
     * submissionCalendar at once and then chains into showTimePicker, so the label updates only
     * after a time is accepted.
     */
    @OnClick(R.id.tv_change_deadline)
    public void onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard();
        DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment();
        dialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialogFragment.setMinDate(calendar.getTimeInMillis());
        dialogFragment.setOnDateSetListener((year, month, day) -> {
            submissionCalendar.set(Calendar.YEAR, year);
            submissionCalendar.set(Calendar.MONTH, month);
            submissionCalendar.set(Calendar.DAY_OF_MONTH, day);
            showTimePicker();
        });
        dialogFragment.show(getChildFragmentManager(), DatePickerDialogFragment.TAG);
    }

    public final void clearFocusAndHideKeyboard() {
        et_topic.clearFocus();
        et_notes.clearFocus();
        hideKeyboard();
    }

    /**
     * Both branches log the same event with the current topic. Focus is cleared, and the cap is
     * checked before the sheet opens, so a full list never shows the sheet.
     */
    @OnClick(R.id.ll_attach)
    public void onAttachClicked() {
        String topic = et_topic.getText() != null ? et_topic.getText().toString() : null;
        if (et_topic.getText() != null)
            trackEvent("Assignment add attachment click",
                    batchCode, batchId, et_topic.getText().toString(), null, null, -1);
        else trackEvent("Assignment add attachment click",
                batchCode, batchId, topic, null, null, -1);
        clearFocusAndHideKeyboard();
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        bottomSheetDialog.show();
    }

    /**
     * Builds a new info sheet on every tap. It has only a cancel button, which dismisses it.
     */
    @OnClick(R.id.iv_info_late_submission)
    public void onLateInfo() {
        BottomSheetDialog info = new BottomSheetDialog(getContext());
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_late_submission, null);
        Button tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> info.dismiss());
        info.setContentView(view);
        info.show();
    }

    public interface OnFragmentInteractionListener {
        void submitHomework(AssignmentDetail assignmentDetail);
    }

    /**
     * Optional keys are left out when they are empty, null or -1. Any exception is handed to
     * ErrorLogger rather than thrown, so a failed analytics call never breaks the save or attach
     * flows.
     */
    public final void trackEvent(String eventName, String batchCode, int batchId, String assignmentName, String dueDate, String assignmentAttachmentType, int attachmentSize) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", eventName);
            params.put("batchId", batchId);
            params.put("batchCode", batchCode);
            if (TextChecks.isNotEmpty(assignmentName))
                params.put("assignmentName", assignmentName);
            if (dueDate != null)
                params.put("assignmentDueDate", dueDate);
            if (assignmentAttachmentType != null)
                params.put("assignmentAttachmentType", assignmentAttachmentType);
            if (attachmentSize != -1)
                params.put("attachmentSize", attachmentSize);
            AnalyticsLogger.AnalyticsTracker.logEvent(params, requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
