/*
 * Shows a tutor the attendance for one batch on one date, either for a scheduled class event or
 * with no event, and lets them mark or update it and set the class topic. onCreate reads the
 * batch, co-owner settings, date and optional event from intent extras, then injects the presenter
 * and builds the views. The presenter's fetch calls back onAttendanceFetched, which fills the
 * header and hands the student list to the embedded AttendanceFragment, choosing mark or update
 * mode from the list. The action button opens a summary bottom sheet whose save button sends the
 * fragment's JSON array to the presenter. attendanceMode, topic and noEventAttendance are shared
 * by these steps: the last decides whether -1 or the event's class id goes to every presenter
 * call.
 */
package co.valmera.app.ui.tutor.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.feature.attendance.AttendancePresenter;
import co.valmera.app.ui.feature.attendance.AttendanceView;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

import com.google.gson.JsonArray;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Serves as the presenter's view and as the listener of the fragment it hosts; the presenter is
 * attached in injectDependencies and detached in onDestroy.
 */
public class AttendanceActivity extends BaseActivity implements AttendanceView, AttendanceFragment.AttendanceListener {

    @BindView(R.id.button_attendance)
    public Button button_attendance;
    @BindView(R.id.tv_students_total)
    public TextView tv_students_total;
    @BindView(R.id.tv_students)
    public TextView tv_students;
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.frame_layout)
    public FrameLayout frameLayout;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;
    @BindView(R.id.ll_data)
    public LinearLayout ll_data;
    @BindView(R.id.tv_batch_name)
    public TextView tv_batch_name;
    @BindView(R.id.tv_rating)
    public TextView tv_rating;
    @BindView(R.id.iv_rating)
    public ImageView iv_rating;
    @BindView(R.id.tv_topic_label)
    public TextView tv_topic_label;
    @BindView(R.id.ll_topic)
    public LinearLayout ll_topic;
    @BindView(R.id.iv_down_icon)
    public ImageView iv_down_icon;
    @BindView(R.id.tv_topic)
    public TextView tv_topic;
    @BindView(R.id.tv_add_topic)
    public TextView tv_add_topic;

    /**
     * Filled by the activity component inside injectDependencies; it stays null if onCreate
     * finishes early on missing extras, which is why onDestroy checks it.
     */
    @Inject
    public AttendancePresenter<AttendanceView> presenter;

    /**
     * Starts collapsed and is flipped only by switchHeaderVisibilty, and only when a class event
     * is present.
     */
    public Boolean headerExpanded = false;
    /**
     * True when the intent says so or when the event's class id is 0; in that case the header is
     * not built and -1 is sent as the class id.
     */
    public Boolean noEventAttendance = false;
    /**
     * Intent flag that is one of the three grants checked by canMarkAttendance.
     */
    public Boolean canTakeAttendance = false;

    /**
     * Read only when the intent has an event; it can still be set while noEventAttendance is true
     * (class id 0), so every use is guarded by that flag rather than a null check.
     */
    public Timing timing;
    /**
     * Passed unchanged to the presenter; it is reformatted for display using the
     * R.string.date_format pattern.
     */
    public String date;
    /**
     * Current class topic; null means none yet, which shows the "add topic" link instead of the
     * topic row.
     */
    public String topic;
    // 90 = marking new attendance, 93 = updating existing attendance
    public int attendanceMode;
    /**
     * First help video of the mark-attendance type, or null when none matches.
     */
    public HelpVideoData helpVideo = null;

    public BatchBaseModel batch;
    public BatchCoownerSettings coownerSettings;

    /**
     * Created in setupFragment; it holds the student list, the adapter used by search, and builds
     * the JSON arrays sent on save.
     */
    public AttendanceFragment attendanceFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // Both parcelable extras are required; without them the screen closes before injection,
        // leaving presenter and the bound views null.
        if (getIntent() == null ||
                getIntent().getParcelableExtra("param_batch_details") == null ||
                getIntent().getParcelableExtra("param_coowner_settings") == null)
        {
            showToast("Error in displaying Attendance !!");
            finish();
            return;
        }

        noEventAttendance = getIntent().getBooleanExtra("PARAM_NO_EVENT_ATTENDANCE", false);
        coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
        batch = getIntent().getParcelableExtra("param_batch_details");
        date = getIntent().getStringExtra("PARAM_DATE");
        canTakeAttendance = getIntent().getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false);
        if (!noEventAttendance) {

            // An event is required unless the no-event flag was passed.
            if (getIntent().getParcelableExtra("PARAM_EVENT") == null) {
                showToast("Error in displaying Attendance !!");
                finish();
                return;
            }
            timing = getIntent().getParcelableExtra("PARAM_EVENT");
            // A class id of 0 is treated as having no event, so the rest of the screen behaves as
            // if the no-event flag had been set.
            if (timing.getClassId() == 0) {
                noEventAttendance = true;
            }
        }

        // Converts the batch creation date from the GMT-zoned format to the app's date format.
        String officialBatchCreatedDate = StringUtils.convertDate(batch.getCreatedDate(),
                getString(R.string.date_format_Z_gmt), getString(R.string.valmera_date_format));

        StringUtils.parseDate(officialBatchCreatedDate, getString(R.string.valmera_date_format));

        // Must run before setupViews, which uses the presenter and the bound views.
        injectDependencies();

        setupViews();
    }

    @Override
    public ActivityComponent createActivityComponent() {
        return null;
    }

    /**
     * Injection comes first so presenter exists, views are bound next, and attaching last means
     * any presenter callback finds both in place.
     */
    public final void injectDependencies() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    // Display Specific Methods
    public final void setupViews() {
        setupToolbar();
        if (!noEventAttendance) {
            setupHeader();
        } else {
            iv_down_icon.setVisibility(View.GONE);
        }
        setupSearchView();
        setupFragment();
        ViewCompat.setNestedScrollingEnabled(frameLayout, false);
        // Class id is -1 in no-event mode, otherwise the event's class id.
        presenter.fetchAttendance(batch.getBatchId(), date, (noEventAttendance) ? -1 : timing.getClassId());

        // Without permission the list still loads, but the fragment was created read-only and the
        // user is told why.
        if(!canMarkAttendance()) {
            showSnackbar(R.string.faculty_access_error, true);
        }

        setupHelpVideos();
    }
    /**
     * Runs only when the presenter returns a list; it keeps the first non-null entry whose type
     * matches mark attendance and shows the banner only if the presenter also allows help videos,
     * though the click listener is set either way.
     */
    public final void setupHelpVideos() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null && helpVideoData.getType().equals(Analytics.HelpVideoType.MARK_ATTENDANCE.getValue())) {
                    helpVideo = helpVideoData;
                    break;
                }
            }

            if (helpVideo != null && presenter.shouldShowHelpVideos()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(v -> {
                DeeplinkHelper.openHelpVideo(this, helpVideo);
            });
        }
    }
    /**
     * Hides the "search" label while the search field is open and shows it again on close;
     * returning false from the close listener keeps SearchView's own collapse behaviour.
     */
    public final void setupSearchView() {
        View view = search_view.findViewById(R.id.search_plate);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(v -> tv_search.setVisibility(View.GONE));
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // TextUtils.isEmpty also covers null, so the adapter filter always receives a
                // non-null string.
                if (TextUtils.isEmpty(newText)) {
                    attendanceFragment.getAdapter().getFilter().filter("");
                } else {
                    attendanceFragment.getAdapter().getFilter().filter(newText);
                }
                // Returning true marks the text change as handled here.
                return true;
            }
        });
    }
    public final void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Class Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Replaces whatever is in frame_layout; the fragment gets the edit permission, the batch id,
     * and the event's own id (not its class id) or -1.
     */
    public final void setupFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        attendanceFragment = AttendanceFragment.newInstance(canMarkAttendance(), batch.getBatchId(), (noEventAttendance) ? -1 : timing.getId());
        transaction.replace(R.id.frame_layout, attendanceFragment, AttendanceFragment.TAG);
        transaction.addToBackStack(AttendanceFragment.TAG);
        transaction.commit();
    }
    /**
     * Shows subject, faculty and times; each side is the formatted date, a comma and the formatted
     * time, or empty when that time is null, so with neither time the text is just " - ".
     */
    public final void setupHeader(){
        iv_down_icon.setVisibility(View.VISIBLE);
        TextView subject_name = (TextView) findViewById(R.id.tv_subject);
        subject_name.setText(timing.getSubjectName());
        TextView faculty_name = (TextView) findViewById(R.id.tv_faculty);
        faculty_name.setText(timing.getFacultyName());
        TextView timings = (TextView) findViewById(R.id.id_tv_timimgs);

        String formattedDate = StringUtils.formatDate(date, getString(R.string.date_format), getString(R.string.date_format_mount_day));
        String startText = (timing.getStart() != null) ? formattedDate + "," + StringUtils.formatTime(timing.getStart()) : "";
        String endText = (timing.getEnd() != null) ? formattedDate + "," + StringUtils.formatTime(timing.getEnd()) : "";

        timings.setText(startText + " - " +  endText);
    }
    public final void showAddTopicDialog() {
        // Analytics is wrapped so that a failure here, such as a null subjects list, is logged and
        // the dialog still opens.
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", "Batch add topic click");
            prop.put("batchId", batch.getBatchId());
            prop.put("batchCode", batch.getBatchCode());
            prop.put("batchName", batch.getName());
            prop.put("batchCategory", batch.getCategoryName());
            prop.put("batchSubject", batch.getSubjects().toString());
            prop.put("batchCourse", batch.getCourseName());

            AnalyticsLogger.AnalyticsTracker.trackEvent(prop, this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The dialog is pre-filled with the current topic, which may be null.
        BatchCodeDialog dialog = BatchCodeDialog.newInstance("Topic for today's class", "Cancel", "Done",
                "Enter the topic", false, topic);
        dialog.setListener(new BatchCodeListener() {
            @Override
            public void onCancel(String data) {
                dialog.dismiss();
            }

            @Override
            public void onSubmit(String data) {

                // An empty topic only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(data)) {
                    showToast("Empty topic name !!");
                } else {
                    dialog.dismiss();
                    AttendanceActivity.this.hideKeyboard();

                    try {
                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("ACTION", "Batch add topic saved");
                        prop.put("batchId", batch.getBatchId());
                        prop.put("batchCode", batch.getBatchCode());
                        prop.put("batchName", batch.getName());
                        prop.put("batchCategory", batch.getCategoryName());
                        prop.put("batchSubject", batch.getSubjects().toString());
                        prop.put("batchCourse", batch.getCourseName());
                        AnalyticsLogger.AnalyticsTracker.trackEvent(prop, AttendanceActivity.this);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    // Submitting the unchanged topic only confirms with a toast and skips
                    // updateTopic.
                    if (topic != null && topic.equals(data)) {
                        showToast("Topic updated");
                    } else {
                        updateTopic(data);
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), BatchCodeDialog.TAG);

    }
    /**
     * Builds a bottom sheet with the date, counts and topic (shown as "N/A" when null); Save
     * submits with the SMS checkbox state and then closes the sheet.
     */
    public final void showAttendanceOverview(String date, int present, int absent, String topic) {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attendance_overview, null);

        TextView tvClassDate = bottomSheetLayout.findViewById(R.id.tv_bottom_sheet_date);
        CheckBox checkBoxSendSms = bottomSheetLayout.findViewById(R.id.cb_send_sms);
        TextView tvPresent = bottomSheetLayout.findViewById(R.id.tv_num_present);
        TextView tvAbsent = bottomSheetLayout.findViewById(R.id.tv_num_absent);
        TextView tvTopic = bottomSheetLayout.findViewById(R.id.tv_bottom_sheet_topic);
        Button btnSave = bottomSheetLayout.findViewById(R.id.btn_bottom_sheet_save);
        View iv_close = bottomSheetLayout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener((v) -> bottomSheetDialog.dismiss());
        tvClassDate.setText(date);
        tvPresent.setText(String.valueOf(present));
        tvAbsent.setText(String.valueOf(absent));
        if (topic == null) {
            tvTopic.setText("N/A");
        } else {
            tvTopic.setText(topic);
        }
        btnSave.setOnClickListener((v) -> {
            submitAttendance(checkBoxSendSms.isChecked());
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.setContentView(bottomSheetLayout);
        bottomSheetDialog.show();
        // The sheet container exists only once content is set and the dialog is shown, so
        // expanding it must come after show().
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Any one grant is enough: the intent flag, the presenter reporting the current user as owner
     * of the batch, or the co-owner attendance permission equal to YES.
     */
    public final boolean canMarkAttendance() {
        return canTakeAttendance || presenter.isBatchOwner(batch.getOwnerId()) || coownerSettings.getAttendancePermission() == Analytics.YesNo.YES.getValue();
    }
    
    // Data Loading Methods
    public final void showTopic(String topic) {
        // Stores the topic so later dialogs and submits use it, then switches between the "add
        // topic" link and the topic row.
        this.topic = topic;
        if (topic == null) {
            tv_add_topic.setVisibility(View.VISIBLE);
            ll_topic.setVisibility(View.GONE);
        } else {
            tv_add_topic.setVisibility(View.GONE);
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(topic);
        }
    }
    /**
     * true tells the fragment it is marking fresh attendance; attendanceMode then picks the mark
     * array and mark call on save.
     */
    public final void showMarkAttendance(ArrayList<AttendanceItem> attendanceItemArrayList) {
        attendanceFragment.setAttendanceItems(attendanceItemArrayList,true);
        button_attendance.setText("Mark attendance");
        attendanceMode = 90;
    }
    /**
     * false puts the fragment in update mode; attendanceMode then picks the update array and
     * update call on save.
     */
    public final void showUpdateAttendance(ArrayList<AttendanceItem> attendanceItemArrayList) {
        attendanceFragment.setAttendanceItems(attendanceItemArrayList,false);
        button_attendance.setText("Update attendance");
        attendanceMode = 93;
    }

    @Override
    public void onAttendanceFetched(AttendanceItemModel attendanceItemModel) {
        tv_batch_name.setText(attendanceItemModel.getBatchName());
        tv_students_total.setText(String.valueOf(attendanceItemModel.getTotalStudents()));
        tv_students.setText(String.valueOf(attendanceItemModel.getPresentCount()));
        topic = attendanceItemModel.getTopicName();
        showTopic(topic);
        if (attendanceItemModel.getAverageRating() == null) {
            tv_rating.setText("Not Updated");
            iv_rating.setVisibility(View.GONE);
        } else {
            // One decimal with an English locale, so an average of 4.25 shows as "4.3" and the
            // separator is always a dot.
            tv_rating.setText(String.format(Locale.ENGLISH, "%.1f", (attendanceItemModel.getAverageRating())));
            iv_rating.setVisibility(View.VISIBLE);
        }
        if (attendanceItemModel.getAttendanceItems() != null && attendanceItemModel.getAttendanceItems().size() > 0) {
            // Only the first item is checked: if it is marked YES the whole list is treated as
            // already marked and opens in update mode.
            boolean isUpdate = (attendanceItemModel.getAttendanceItems().get(0).getIsMarked() == Analytics.YesNo.YES.getValue()) ? true : false;
            if (isUpdate) {
                showUpdateAttendance(attendanceItemModel.getAttendanceItems());
            } else {
                showMarkAttendance(attendanceItemModel.getAttendanceItems());
            }
            button_attendance.setVisibility(View.VISIBLE);
        } else {
            // An empty or null list empties the fragment and hides the button; attendanceMode
            // keeps its previous value.
            attendanceFragment.setAttendanceItems(new ArrayList<AttendanceItem>(), false);
            button_attendance.setVisibility(View.GONE);
        }
        clearSearch();
    }

    @Override
    public void loadAttendance() {
        presenter.fetchAttendance(batch.getBatchId(), date, (noEventAttendance) ? -1 : timing.getClassId());
    }
    @Override
    public void clearAttendanceList() {
        attendanceFragment.setAttendanceItems(new ArrayList<AttendanceItem>(), false);
        clearSearch();
    }
    @Override
    public void refreshAttendance() {
        loadAttendance();
        attendanceFragment.refresh();
    }
    @Override
    public void switchToUpdateMode() {
        button_attendance.setText("Update attendance");
        attendanceMode = 93;
        loadAttendance();
        attendanceFragment.refresh();
    }
    @Override
    public void onTopicMarked() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Attendance Topic Mark");
    }
    @Override
    public void showCurrentTopic() {
        showTopic(topic);
    }
    @Override
    public void onTopicUpdated() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Attendance Topic Updated");
    }
    @Override
    public void onAttendanceMarked(boolean isSmsSent) {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Attendance Mark");
        if (!isSmsSent) {
            Analytics.logEvent("Attendance mark non sms");
            Analytics.logUserEvent(this, "Attendance mark non sms");
        }

        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", "Batch attendance marked");
            prop.put("batchId", batch.getBatchId());
            prop.put("batchCode", batch.getBatchCode());
            prop.put("batchName", batch.getName());
            prop.put("batchCategory", batch.getCategoryName());
            prop.put("batchSubject", batch.getSubjects().toString());
            prop.put("batchCourse", batch.getCourseName());
            AnalyticsLogger.AnalyticsTracker.trackEvent(prop, this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    @Override
    public void onAttendanceUpdated(boolean isSmsSent) {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Attendance Update");
        if (!isSmsSent) {
            Analytics.logEvent("Attendance update non sms");
            Analytics.logUserEvent(this, "Attendance update non sms");
        }

        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", "Batch attendance updated");
            prop.put("batchId", batch.getBatchId());
            prop.put("batchCode", batch.getBatchCode());
            prop.put("batchName", batch.getName());
            prop.put("batchCategory", batch.getCategoryName());
            prop.put("batchSubject", batch.getSubjects().toString());
            prop.put("batchCourse", batch.getCourseName());
            AnalyticsLogger.AnalyticsTracker.trackEvent(prop, this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // On Click
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // Opens the search field only if it is collapsed, hiding the label that covers it.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }
    @OnClick(R.id.ll_data)
    public void switchHeaderVisibilty() {
        // Does nothing in no-event mode, since no header was built; otherwise flips headerExpanded
        // and rotates the arrow 180 degrees when expanded.
        if (noEventAttendance) {
            return;
        } else {
            headerExpanded = !headerExpanded;
        }
        if (headerExpanded) {
            ll_data.setVisibility(View.VISIBLE);
            iv_down_icon.setRotation(180);
        } else {
            ll_data.setVisibility(View.GONE);
            iv_down_icon.setRotation(0);
        }
    }
    @OnClick(R.id.button_attendance)
    public void onMarkUpdateClicked() {
        // Permission is checked again here because the button stays visible for users who cannot
        // mark.
        if (!canMarkAttendance()) {
            showMessage(R.string.faculty_access_error);
            return;
        }
        // The fragment must report its list as loaded; otherwise an error is shown instead of the
        // summary.
        if (attendanceFragment.isAttendanceLoaded()) {
            Analytics.logClickEvent(this, "Mark attendance click");
            ArrayList<AttendanceItem> attendanceItemList = attendanceFragment.getAttendanceItems();
            int present = 0;
            int absent = 0;
            // Anything not YES counts as absent, so items YES, NO, NO give present 1 and absent 2.
            for (AttendanceItem item : attendanceItemList) {
                if (item.getIsPresent() == Analytics.YesNo.YES.getValue()) {
                    present++;
                } else {
                    absent++;
                }
            }
            // The date is reformatted to a full weekday, day, month and year pattern for the
            // summary.
            showAttendanceOverview(StringUtils.formatDate(date, getString(R.string.date_format),  "EEEE, dd MMMM yyyy"), present, absent, topic);

            // Only the two known modes log a click event; before any list arrives attendanceMode
            // is 0 and nothing is logged.
            if (attendanceMode == 90) {
                try {
                    HashMap<String, Object> prop = new HashMap<>();
                    prop.put("ACTION", "Batch Class mark attendance click");
                    prop.put("batchId", batch.getBatchId());
                    prop.put("batchCode", batch.getBatchCode());
                    prop.put("batchName", batch.getName());
                    prop.put("batchCategory", batch.getCategoryName());
                    prop.put("batchSubject", batch.getSubjects().toString());
                    prop.put("batchCourse", batch.getCourseName());
                    AnalyticsLogger.AnalyticsTracker.trackEvent(prop, this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            } else if (attendanceMode == 93) {
                try {
                    HashMap<String, Object> prop = new HashMap<>();
                    prop.put("ACTION", "Batch update attendance click");
                    prop.put("batchId", batch.getBatchId());
                    prop.put("batchCode", batch.getBatchCode());
                    prop.put("batchName", batch.getName());
                    prop.put("batchCategory", batch.getCategoryName());
                    prop.put("batchSubject", batch.getSubjects().toString());
                    prop.put("batchCourse", batch.getCourseName());
                    AnalyticsLogger.AnalyticsTracker.trackEvent(prop, this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

        } else {
            onError("Refresh attendance first !!");
        }
    }
    @OnClick(R.id.tv_add_topic)
    public void onAddTopicClicked() {
        Analytics.logClickEvent(this, "Add topic click");
        showAddTopicDialog();
    }
    /**
     * In mark mode the topic is only stored and shown, and goes to the server later with
     * markAttendance; in update mode it is sent to the presenter right away; in any other mode it
     * is only stored.
     */
    public final void updateTopic(String topic) {
        this.topic = topic;

        if (attendanceMode == 90) {
            showCurrentTopic();
        } else if (attendanceMode == 93) {
            presenter.updateTopic(batch.getBatchId(), date, topic, (noEventAttendance) ? -1 : timing.getClassId());
        }
    }
    /**
     * Picks the fragment's mark or update array by mode and refuses to send an empty one; only the
     * mark call carries the topic.
     */
    public final void submitAttendance(boolean sendSms) {
        if (attendanceMode == 90) {
            JsonArray attendanceArray = attendanceFragment.getMarkAttendanceArray();
            if (attendanceArray.size() > 0) {
                presenter.markAttendance(batch.getBatchId(), date, attendanceArray, sendSms, (noEventAttendance) ? -1 : timing.getClassId(), topic);
            } else {
                onError("Error marking attendance !!");
            }
        } else if (attendanceMode == 93) {
            JsonArray attendanceArray = attendanceFragment.getUpdateAttendanceArray();
            if (attendanceArray.size() > 0) {
                presenter.updateAttendance(batch.getBatchId(), date, attendanceArray, sendSms, (noEventAttendance) ? -1 : timing.getClassId());
            } else {
                onError("Update at least one attendance !!");
            }
        }
    }

    // Helper Methods
    public final void clearSearch() {
        // Empties the query without submitting it, drops focus and collapses the field, so the
        // adapter filter is reset through onQueryTextChange.
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }
    /**
     * Returns RESULT_OK with an empty intent whether or not anything was saved; both the back key
     * and the home arrow use it.
     */
    public final void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly rather than popping the fragment back stack entry added
        // in setupFragment.
        finishWithResult();
    }
    @Override
    public void onDestroy() {
        // Detaches before super.onDestroy; the null check covers the early finish in onCreate.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clears the search when leaving the screen so it returns unfiltered.
        clearSearch();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow closes the screen the same way as the back key.
        if (id == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
