/*
 * Builds the settings screen from the intent's batch and co-owner settings, then asks the
 * presenter for the full settings and fills the owner and faculty rows from its callbacks. Row
 * visibility and switch state come from two checks made at setup: whether the current user owns
 * the batch, and what the co-owner settings allow. Each action either calls the presenter, whose
 * callbacks set the changed flag, or opens another screen whose RESULT_OK reloads the settings. On
 * back, the flag decides whether the caller gets RESULT_OK, while edit and delete close at once
 * with their own codes.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ImageLoader;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

/**
 * Settings of one batch (param_batch_details, param_coowner_settings): the owner, the faculties
 * (co-owners) and what they may do, and the batch actions: edit info and timings, reorder tabs,
 * duplicate, archive or unarchive, delete. Only the owner can change co-owner permissions and
 * delete the batch. It answers the result codes the batch screen reads: 12311 edit the info, 12321
 * the timings, 12322 the batch is gone (the batch screen closes), RESULT_OK something changed.
 */
public class BatchSettingsActivity extends BaseActivity implements BatchSettingsView, TutorCownersAdapter.OwnerActionListener {

    /**
     * Request codes for the faculty screens and the tab screen; both faculty flows, adding and
     * viewing, use the same one.
     */
    private static final int RC_ADD_FACULTY = 301;
    private static final int RC_EDIT = 302;

    public CircularImageView iv_image_owner;
    public TextView tv_name_owner;
    public TextView tv_number_owner;
    public ImageView iv_chevron_right;
    public TextView tv_co_owners;
    public RecyclerView rv_co_owners;
    public TextView tv_add_co_owner;
    public Switch switch_edit_batch;
    public Switch switch_attendance;
    public Switch switch_announcements;
    public Switch switch_test;
    public Switch switch_student_mgmnt;
    public Switch switch_resources;
    public Switch switch_homework_mgmnt;
    public LinearLayout ll_edit_info;
    public LinearLayout ll_edit_timings;
    public LinearLayout ll_duplicate;
    public LinearLayout ll_delete;
    public LinearLayout ll_archive;
    public LinearLayout ll_unarchive;
    public LinearLayout ll_reorder_tabs;
    public LinearLayout ll_resource_mgmnt;
    public RecyclerView rv_batch_permissions;
    public LinearLayout ll_help_videos;

    public BatchSettingsPresenter<BatchSettingsView> presenter;
    public BatchBaseModel batch;
    public BatchCoownerSettings coownerSettings;
    public TutorCownersAdapter cownersAdapter;
    /**
     * Set by any successful change or child result; read only in onBackPressed.
     */
    public boolean changed = false;
    /** While the switches are being set from the loaded settings, their changes are not saved. */
    public boolean bindingSwitches = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_settings);
        batch = getIntent().getParcelableExtra("param_batch_details");
        coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
        // Leaving here, before the presenter exists, is why onDestroy checks the presenter for
        // null.
        if (batch == null) {
            showToast("Error loading batch settings");
            finish();
            return;
        }
        // Views are bound and the presenter is created before setupViews, since it uses both;
        // loadSettings comes last because it calls showLoading on the attached view.
        setUnbinder(ButterKnife.bind(this));
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DataManager dataManager = application.getAppComponent().dataManager();
        presenter = new BatchSettingsPresenter<>(dataManager, application.getAppComponent().schedulerProvider(),
                new io.reactivex.disposables.CompositeDisposable());
        presenter.setView(this);
        setupToolbar();
        setupViews();
        presenter.loadSettings(batch.getBatchCode());
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Batch Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViews() {
        // The user owns the batch when the owner id matches either the user id or the tutor id;
        // only then are the add faculty, delete and resource rows shown and the switches enabled.
        boolean isOwner = presenter.isBatchOwner(batch.getOwnerId());
        cownersAdapter = new TutorCownersAdapter(this, new ArrayList<>(), this);
        rv_co_owners.setLayoutManager(new LinearLayoutManager(this));
        rv_co_owners.setAdapter(cownersAdapter);
        rv_co_owners.setNestedScrollingEnabled(false);
        tv_add_co_owner.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        ll_delete.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // A null archive value counts as not archived, so the archive row shows.
        boolean archived = batch.getIsArchive() != null && batch.getIsArchive() == Analytics.YesNo.YES.getValue();
        ll_archive.setVisibility(archived ? View.GONE : View.VISIBLE);
        ll_unarchive.setVisibility(archived ? View.VISIBLE : View.GONE);
        // With no co-owner settings the user can edit; a co-owner needs batchEditPermission equal
        // to YES.
        boolean canEdit = isOwner || coownerSettings == null
                || coownerSettings.getBatchEditPermission() == Analytics.YesNo.YES.getValue();
        ll_edit_info.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        ll_edit_timings.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        bindSwitches(coownerSettings);
        ll_resource_mgmnt.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        tv_name_owner.setText(batch.getOwnerName());
        ImageLoader.loadImage(iv_image_owner, batch.getOwnerImageUrl(), batch.getOwnerName());
        iv_chevron_right.setVisibility(View.GONE);
    }

    public final void bindSwitches(BatchCoownerSettings settings) {
        // The flag stays true for all seven calls, so no switch set here saves a permission.
        bindingSwitches = true;
        // With no settings every switch is given 0; each call names the settings key its toggle
        // saves.
        bindSwitch(switch_edit_batch, settings == null ? 0 : settings.getBatchEditPermission(), "batchEditPermission");
        bindSwitch(switch_attendance, settings == null ? 0 : settings.getAttendancePermission(), "attendancePermission");
        bindSwitch(switch_announcements, settings == null ? 0 : settings.getAnnouncementPermission(), "announcementPermission");
        bindSwitch(switch_test, settings == null ? 0 : settings.getTestPermission(), "testPermission");
        bindSwitch(switch_student_mgmnt, settings == null ? 0 : settings.getStudentManagementPermission(), "studentManagementPermission");
        bindSwitch(switch_resources, settings == null ? 0 : settings.getResourceManagementPermission(), "resourceManagementPermission");
        bindSwitch(switch_homework_mgmnt, settings == null ? 0 : settings.getHomeworkManagementPermission(), "homeworkManagementPermission");
        bindingSwitches = false;
    }

    private void bindSwitch(Switch toggle, int value, String permission) {
        // The old listener is removed first so setChecked cannot fire it, and the new one is
        // attached afterwards, so only user taps reach the presenter.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(value == Analytics.YesNo.YES.getValue());
        // Switches stay visible to co-owners but are disabled unless the user owns the batch.
        toggle.setEnabled(presenter.isBatchOwner(batch.getOwnerId()));
        toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            if (!bindingSwitches) {
                // Each tap sends only its own key and the new state, for example
                // attendancePermission turned off.
                presenter.saveCoownerPermission(batch.getBatchId(), permission, checked);
            }
        });
    }

    @Override
    public void onSettingsLoaded(BatchSettingsModel.BatchSettings settings) {
        // Only the first owner entry is shown; an empty or missing list keeps the name and picture
        // set from the batch in setupViews.
        if (settings.getOwner() != null && !settings.getOwner().isEmpty()) {
            BatchOwner owner = settings.getOwner().get(0);
            tv_name_owner.setText(owner.getName());
            tv_number_owner.setText(owner.getMobile());
            ImageLoader.loadImage(iv_image_owner, owner.getImageUrl(), owner.getName());
        }
        // A missing co-owner list is treated as empty, giving "No faculties added"; three
        // co-owners give "Faculties (3)".
        ArrayList<BatchOwner> cowners = settings.getCowners() == null ? new ArrayList<>() : settings.getCowners();
        cownersAdapter.updateOwners(cowners);
        tv_co_owners.setText(cowners.isEmpty() ? "No faculties added" : "Faculties (" + cowners.size() + ")");
    }

    @Override
    public void onArchiveStatusChanged(boolean isArchived) {
        changed = true;
        // Only one of the archive and unarchive rows shows at a time, following the state the
        // presenter reports.
        ll_archive.setVisibility(isArchived ? View.GONE : View.VISIBLE);
        ll_unarchive.setVisibility(isArchived ? View.VISIBLE : View.GONE);
        showToast(isArchived ? "Batch archived" : "Batch unarchived");
    }

    @Override
    public void onBatchDeleted() {
        showToast("Batch deleted");
        // Finishing here skips onBackPressed, so the changed flag is not used and the caller gets
        // 12322 even after other changes.
        setResult(12322, new Intent());
        finish();
    }

    @Override
    public void onBatchDuplicated() {
        changed = true;
        showToast("Batch duplicated");
    }

    @Override
    public void onCoownerPermissionsSaved() {
        changed = true;
        showToast("Permissions updated");
    }

    @Override
    public void onOwnerChevronClicked(BatchOwner owner) {
        Intent intent = new Intent(this, CownerDetailsActivity.class);
        // Viewing a faculty passes type 79 and the owner record; adding one passes 78 and no
        // owner.
        intent.putExtra("param_cowner_type", 79);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra("param_cowner_details", owner);
        startActivityForResult(intent, RC_ADD_FACULTY);
    }

    @Override
    public void onOwnerImageClicked(BatchOwner owner) {
        // The picture opens the same details screen as the chevron.
        onOwnerChevronClicked(owner);
    }

    public void addFaculty() {
        Intent intent = new Intent(this, CownerDetailsActivity.class);
        intent.putExtra("param_cowner_type", 78);
        intent.putExtra("param_batch_details", batch);
        startActivityForResult(intent, RC_ADD_FACULTY);
    }

    /**
     * Edit info and edit timings both end the screen with their own code and bypass onBackPressed,
     * so earlier changes are not reported as RESULT_OK.
     */
    public void onEditBatchInfoClicked() {
        setResult(12311, new Intent());
        finish();
    }

    public void onEditBatchTimingsClicked() {
        setResult(12321, new Intent());
        finish();
    }

    public void onDuplicateBatchClicked() {
        // The batch is duplicated only on confirm; cancelling does nothing, and the screen keeps
        // showing this batch afterwards.
        new IconConfirmDialog(this, 1, 0, "Duplicate batch?",
                "A copy of " + batch.getName() + " with its timings and settings will be created.",
                "Duplicate", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int type) {
                presenter.duplicateBatch(batch.getBatchCode());
            }

            @Override
            public void onNegativeClick(int type) {
            }
        }).show();
    }

    public void onDeleteBatchClicked() {
        // Delete also waits for confirmation; the row is shown only to the owner, and the
        // presenter's callback then closes the screen.
        new IconConfirmDialog(this, 3, R.drawable.ic_delete_dialog, "Delete batch?",
                "All the batch data including students, attendance and announcements will be deleted.",
                "Delete", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int type) {
                presenter.deleteBatch(batch.getBatchCode());
            }

            @Override
            public void onNegativeClick(int type) {
            }
        }).show();
    }

    public void onArchiveBatchClicked() {
        // Archive and unarchive go straight to the presenter without a dialog.
        presenter.setArchived(batch.getBatchCode(), true);
    }

    public void onUnArchiveBatchClicked() {
        presenter.setArchived(batch.getBatchCode(), false);
    }

    public void onBatchTabsOderClicked() {
        Intent intent = new Intent(this, BatchTabsSettingsActivity.class);
        // The tab screen takes only the batch code and returns RESULT_OK after a save, which
        // reloads these settings.
        intent.putExtra("PARAM_BATCH_CODE", batch.getBatchCode());
        startActivityForResult(intent, RC_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from a faculty screen or from the tab
        // screen alike marks a change and reloads.
        if (resultCode == RESULT_OK) {
            changed = true;
            presenter.loadSettings(batch.getBatchCode());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set, so the caller sees the default canceled result and
        // does not reload.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The presenter is null when onCreate finished early for a missing batch; detaching makes
        // its later replies skip this screen.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
