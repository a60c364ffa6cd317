/*
 * Shows one announcement from history, with its text, details and attachments, and lets a tutor
 * edit or delete it. onCreate reads the notice plus either batch extras or online-course extras
 * from the intent, and finishes at once if neither applies. It then injects and binds the views
 * and builds the dialogs. The edit and delete menu actions are gated by checkPremiumAccess and
 * hasEditPermission. Online-course edits use an inline text dialog, while batch edits open
 * CreateMessageActivity. Presenter callbacks report completed edits and deletes, and
 * finishWithResult returns the notice to the caller.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import java.util.HashMap;

import javax.inject.Inject;

public class AnnouncementPreviewActivity extends BaseActivity implements AnnouncementView {

    /**
     * Injected in bindViews and attached right after binding; it is detached in onDestroy, which
     * checks for null because onCreate can finish before injection.
     */
    @Inject
    public AnnouncementPresenter<AnnouncementView> presenter;
    @BindView(R.id.rv_attachments)
    public RecyclerView rv_attachments;
    @BindView(R.id.tv_no_attachments)
    public TextView tv_no_attachments;
    @BindView(R.id.ll_item_announcement)
    public LinearLayout ll_item_announcement;
    @BindView(R.id.tv_announcement_text)
    public TextView tv_announcement_text;
    @BindView(R.id.tv_announcement_details)
    public TextView tv_announcement_details;
    @BindView(R.id.ll_attachment_status)
    public LinearLayout ll_attachment_status;
    @BindView(R.id.common_layout_footer)
    public View common_layout_footer;

    public String batchCode;
    public String batchName;
    public NoticeHistoryItem noticeItem;
    public AttachmentsAdapter attachmentsAdapter;
    public ConfirmDialog deleteDialog;
    public BatchCodeDialog editDialog;
    /**
     * Stays -1 on the batch path; onCreateOptionsMenu reads -1 as "not an online course" and then
     * skips the creator check.
     */
    public int courseId = -1;
    public boolean isOnlineCourse = false;
    /**
     * Defaults to YES; only the online-course path overwrites it from the notice.
     */
    public int editableFlag = Analytics.YesNo.YES.getValue();
    public BatchCoownerSettings coownerSettings;
    /**
     * -1 when the extra is missing on the batch path; on the online-course path it is never
     * assigned and stays 0.
     */
    public int batchOwnerId;
    public int batchOwnerProStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_history_preview);

        // Without a notice there is nothing to show, so the activity finishes without binding any
        // views.
        if (getIntent() != null && getIntent().getParcelableExtra("param_notice_item") != null) {
            noticeItem = getIntent().getParcelableExtra("param_notice_item");

            // A batch code selects batch mode; otherwise the online-course flag must be set. With
            // neither, the screen closes.
            if (getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
                batchName = getIntent().getStringExtra("PARAM_BATCH_NAME");
                batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
                batchOwnerId = getIntent().getIntExtra("PARAM_BATCH_OWNER_ID", -1);
                batchOwnerProStatus = getIntent().getIntExtra("PARAM_BATCH_OWNER_PRO_STATUS", -1);
                coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
            } else if (getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false)) {
                courseId = getIntent().getIntExtra("PARAM_COURSE_ID", -1);
                isOnlineCourse = getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false);
                editableFlag = noticeItem.getIsEditable();
            } else {
                finish();
                // The return keeps bindViews and setupContent from running on a finishing activity
                // with no mode chosen.
                return;
            }

            bindViews();
            setupContent();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // The menu appears only for tutors viewing an editable notice who either created it or are
        // on a batch (courseId -1). For example, a tutor on an online course whose id differs from
        // the creator's sees no menu.
        if ((presenter.isTutor() && editableFlag == Analytics.YesNo.YES.getValue()) && (presenter.getCurrentUser().getId() == noticeItem.getCreatedByUser() || courseId == -1)) {
            inflater.inflate(R.menu.menu_edit_delete, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.option_edit) {
            if (isOnlineCourse) {
                // Online-course edits happen in place through the dialog; the premium and
                // permission checks apply only to batches.
                editDialog.show(getSupportFragmentManager(), BatchCodeDialog.TAG);
            } else if (checkPremiumAccess()) {
                if (hasEditPermission()) {
                    if (noticeItem != null) {
                        Intent attachmentIntent = new Intent(this, CreateMessageActivity.class);
                        attachmentIntent.putExtra("PARAM_BATCH_CODE", batchCode);
                        attachmentIntent.putExtra("param_message_type", "type_announcement_edit");
                        attachmentIntent.putExtra("PARAM_NOTICE", noticeItem);
                        attachmentIntent.putExtra("PARAM_BATCH_NAME", batchName);
                        // Request code 555 is sent, but this activity finishes right away, so it
                        // never receives that result.
                        startActivityForResult(attachmentIntent, 555);
                        finish();
                    }
                } else {
                    showError(R.string.faculty_access_error);
                }
            }

            return true;
        }

        if (id == R.id.option_delete) {
            // Analytics failures are logged and do not block the delete flow below.
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("ACTION", "Announcement deleted");
                properties.put("batchCode", batchCode);
                AnalyticsLogger.AnalyticsTracker.logProperties(properties, this);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

            if (checkPremiumAccess()) {
                if (hasEditPermission()) {
                    deleteDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                } else {
                    showError(R.string.faculty_access_error);
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns the current notice to the caller with result code 768 for a deletion and 767 for an
     * edit, then closes.
     */
    public final void finishWithResult(boolean isDeletion) {
        Intent intent = new Intent();
        intent.putExtra("param_notice_item", noticeItem);
        if (isDeletion) {
            setResult(768, intent);
        } else {
            setResult(767, intent);
        }
        finish();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getActivityHelper() {
        return null;
    }

    @Override
    public void onEditStarted() {
        ActivityTracker activityTracker = ActivityTracker.getInstance();
        activityTracker.track(this);
        Analytics.logEvent("Announcement Edit");
    }

    /**
     * The local notice gets the new text before it is returned, so the caller receives the edited
     * description.
     */
    @Override
    public void onDescriptionUpdated(String description) {
        showToast("Announcement edited successfully !!");
        noticeItem.setDescription(description);
        finishWithResult(false);
    }

    @Override
    public void onDeleteRequested() {
        ActivityTracker activityTracker = ActivityTracker.getInstance();
        activityTracker.track(this);
        Analytics.logEvent("Announcement Delete");
    }

    @Override
    public void onAnnouncementDeleted() {
        showToast("Announcement deleted successfully !!");
        finishWithResult(true);
    }

    public final void bindAnnouncementDetails() {
        tv_announcement_text.setText(noticeItem.getDescription());
        // The presenter builds the details line from the notice time and tutor name.
        tv_announcement_details.setText(presenter.formatAnnouncementDetails(noticeItem.getTime(), noticeItem.getTutorName()));

        // The attachment status row shows only when the notice has at least one attachment.
        if (noticeItem.getAttachments().size() > 0) {
            ll_attachment_status.setVisibility(View.VISIBLE);
        } else {
            ll_attachment_status.setVisibility(View.GONE);
        }

        //hide the entire footer for this screen
        common_layout_footer.setVisibility(View.GONE);
    }

    public final void bindViews() {
        // Order matters: injection creates the presenter, ButterKnife fills the view fields, and
        // only then is the presenter attached. The unbinder is handed to the base activity.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    @Override
    public String getDisplayTitle() {
        // Online courses have no batch code, so the title is built from the course id.
        return isOnlineCourse ? "Online Course " + courseId : batchCode;
    }


    public final void setupAttachments() {
        rv_attachments.setHasFixedSize(true);
        rv_attachments.setLayoutManager(new LinearLayoutManager(this));

        // The two false flags are passed to the shared compose-screen adapter for this read-only
        // preview.
        attachmentsAdapter = new AttachmentsAdapter(this, noticeItem.getAttachments(), presenter, false, false);
        rv_attachments.setAdapter(attachmentsAdapter);
    }

    public final void setupDeleteDialog() {
        // The positive button deletes through the course or batch endpoint according to the mode
        // chosen in onCreate; the presenter reports back through onAnnouncementDeleted.
        deleteDialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete Announcement ?", "Are you sure you want to delete the announcement");
        deleteDialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                hideKeyboard();
                if (isOnlineCourse) {
                    presenter.deleteCourseAnnouncement(getCourseId(AnnouncementPreviewActivity.this), getNoticeItem(AnnouncementPreviewActivity.this).getId());
                } else {
                    presenter.deleteBatchAnnouncement(getBatchCode(AnnouncementPreviewActivity.this), getNoticeItem(AnnouncementPreviewActivity.this).getId());
                }
            }

            @Override
            public void onNegativeClicked() {
                getDeleteDialog(AnnouncementPreviewActivity.this).dismiss();
            }
        });
    }

    public final void setupEditDialog() {
        // The input is prefilled with the current description.
        editDialog = BatchCodeDialog.newInstance("Edit Announcement", "Cancel", "Done", "Enter your message", true, noticeItem.getDescription());
        editDialog.setListener(new BatchCodeListener() {
            @Override
            public void onCancel(String code) {
                // Cancel resets the input to the stored description, so discarded typing does not
                // reappear when the dialog is opened again.
                getEditDialog(AnnouncementPreviewActivity.this).setInputText(getNoticeItem(AnnouncementPreviewActivity.this).getDescription());
                getEditDialog(AnnouncementPreviewActivity.this).dismiss();
            }

            @Override
            public void onSubmit(String value) {
                // Empty text only shows a toast; nothing is sent.
                if (TextUtils.isEmpty(value)) {
                    showToast("Empty announcement description !!");
                } else {
                    hideKeyboard();
                    if (isOnlineCourse) {
                        presenter.editCourseAnnouncement(getCourseId(AnnouncementPreviewActivity.this), getNoticeItem(AnnouncementPreviewActivity.this).getId(), value);
                    } else {
                        presenter.editBatchAnnouncement(getBatchCode(AnnouncementPreviewActivity.this), getNoticeItem(AnnouncementPreviewActivity.this).getId(), value);
                    }
                }
            }
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Announcement Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupContent() {
        setupToolbar();

        // Nested scrolling is turned off on both views, so the content scrolls as one unit instead
        // of the list scrolling separately.
        ViewCompat.setNestedScrollingEnabled(ll_item_announcement, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments, false);
        bindAnnouncementDetails();
        // The attachment list and its adapter are built only when attachments exist; otherwise the
        // empty-state text is shown.
        if (noticeItem.getAttachments().size() > 0) {
            setupAttachments();
            tv_no_attachments.setVisibility(View.GONE);
        } else {
            tv_no_attachments.setVisibility(View.VISIBLE);
        }
        setupDeleteDialog();
        setupEditDialog();
        // The result is ignored here; the call is made so that an owner without pro status sees
        // the upgrade prompt, or the snackbar, as soon as the screen opens.
        checkPremiumAccess();
    }

    /**
     * Grants editing when there is no owner id, no co-owner settings, the current user owns the
     * batch, or co-owner announcement permission is YES. The null check on coownerSettings comes
     * before getAnnouncementPermission, so the last clause never reads a null object.
     */
    public final boolean hasEditPermission() {
        return this.batchOwnerId == -1 || coownerSettings == null || presenter.isBatchOwner(batchOwnerId) || (coownerSettings.getAnnouncementPermission() == Analytics.YesNo.YES.getValue());
    }

    /**
     * Blocks only tutors on a batch with a known owner whose pro status is NO. The owner gets the
     * upgrade sheet and anyone else a snackbar. A missing status (-1) or an online course always
     * passes.
     */
    public final boolean checkPremiumAccess() {
        boolean canProceed = true;
        if (presenter.isTutor() && batchOwnerId != -1 && !isOnlineCourse && batchOwnerProStatus == Analytics.YesNo.NO.getValue()) {
            canProceed = false;
            if (presenter.isBatchOwner(batchOwnerId)) {
                new UpgradeProTutorFragment().show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
            } else {
                showSnackbar(R.string.premium_expired_purchase_again, false);
            }
        }
        return canProceed;
    }

    /**
     * These static accessors are used by the anonymous dialog callbacks to read the activity's
     * current fields.
     */
    public static ConfirmDialog getDeleteDialog(AnnouncementPreviewActivity announcementPreviewActivity) {
        return announcementPreviewActivity.deleteDialog;
    }

    public static boolean isOnlineCourseOf(AnnouncementPreviewActivity announcementPreviewActivity) {
        return announcementPreviewActivity.isOnlineCourse;
    }

    public static int getCourseId(AnnouncementPreviewActivity announcementPreviewActivity) {
        return announcementPreviewActivity.courseId;
    }

    public static NoticeHistoryItem getNoticeItem(AnnouncementPreviewActivity announcementPreviewActivity) {
        return announcementPreviewActivity.noticeItem;
    }

    public static String getBatchCode(AnnouncementPreviewActivity announcementPreviewActivity) {
        return announcementPreviewActivity.batchCode;
    }

    public static BatchCodeDialog getEditDialog(AnnouncementPreviewActivity announcementPreviewActivity) {
        return announcementPreviewActivity.editDialog;
    }
}
