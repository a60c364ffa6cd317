/*
 * Lets a tutor edit the name and mobile number of a student's parent, or delete that parent, and
 * returns the outcome to the calling screen as an activity result. onCreate injects and attaches
 * the presenter, hands it the profile and any batch code from the intent, and then fills the form.
 * A missing profile closes the screen with a message instead. The Save menu item passes the edited
 * values to the presenter before asking it to save. onProfileUpdated and onParentDeleted each set
 * RESULT_OK and finish, and the parent's signed-up flag decides whether the mobile can be edited,
 * both when the form is drawn and when it is saved.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentPresenter;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;

public class EditStudentParentActivity extends BaseActivity implements EditStudentParentView {

    @Inject
    public EditStudentParentPresenter<EditStudentParentView> presenter;

    @BindView(R.id.et_name)
    public EditText et_name;

    @BindView(R.id.et_mobile_no)
    public EditText et_mobile_no;

    @BindView(R.id.ll_delete_parent)
    public LinearLayout ll_delete_parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_parent);
        // Binding and injection must run first, because presenter and the bound views stay null
        // until this call and every line below uses them.
        bindAndAttach();
        if (getIntent() != null && getIntent().getParcelableExtra("param_profile") != null) {
            presenter.setProfile((UserBaseModel) getIntent().getParcelableExtra("param_profile"));
            if (getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
                presenter.setBatchCode(getIntent().getStringExtra("PARAM_BATCH_CODE"));
            }
            if (getIntent().getBooleanExtra("param_is_student", false)) {
                // INVISIBLE rather than GONE hides the delete row but keeps its space in the
                // layout, so the form does not shift.
                ll_delete_parent.setVisibility(View.INVISIBLE);
            }
            refreshView();
        } else {
            // Without a profile the presenter has no parent to read and refreshView would fail on
            // it, so the screen closes instead.
            showMessage("Error in editing profile !!");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        menu.findItem(R.id.option_1).setTitle("Save");
        return true;
    }

    @Override
    public void onDestroy() {
        // Tells the presenter the view is going away before the base class tears the activity
        // down.
        if (presenter != null)
            presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.option_1) {
            // The name is trimmed, but the mobile is sent as typed with "91" put in front, so
            // "9876543210" becomes "919876543210", which is the two characters populateFields
            // strips; for a signed-up parent null is sent instead.
            presenter.updateName(String.valueOf(et_name.getText()).trim());

            // Only a parent who has not signed up yet may have the mobile number changed.
            if (presenter.getParent().getSignedUp() == Analytics.YesNo.NO.getValue())
                presenter.updateMobile("91" + et_mobile_no.getText());
            else
                presenter.updateMobile(null);

            // Runs after both update calls, so the presenter already holds the edited name and
            // mobile.
            presenter.saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void bindAndAttach() {
        setUnbinder(ButterKnife.bind(this));
        // Injection fills presenter, and onAttach must come after it or it would be called on
        // null.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return super.getActivityComponent();
    }

    @Override
    public void trackScreen() {
        ActivityTracker.getInstance().trackActivity(this);
        Analytics.logEvent("Student Parent Profile Update");
    }

    public final void populateFields() {
        et_name.setText(presenter.getParent().getName());
        // Stored numbers carry a two-digit country code prefix.
        try {
            // substring(2) drops the two-character prefix, so "919876543210" shows as
            // "9876543210"; a null or shorter value throws, and the catch shows the stored value
            // unchanged.
            et_mobile_no.setText(presenter.getParent().getMobile().substring(2));
        } catch (Exception e) {
            et_mobile_no.setText(presenter.getParent().getMobile());
        }
    }

    public final void refreshView() {
        setupToolbar();
        populateFields();
        // Only a parent who has not signed up gets an editable field in black; otherwise the field
        // is disabled and drawn in the secondary text color, matching the check made on save.
        if (presenter.getParent().getSignedUp() == Analytics.YesNo.NO.getValue()) {
            et_mobile_no.setEnabled(true);
            et_mobile_no.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            et_mobile_no.setEnabled(false);
            et_mobile_no.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        }
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setTitle(R.string.edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onProfileUpdated(String name, String mobile) {
        // The result is a new UserBaseModel stored under "param_profile_updated" that holds only
        // the name and mobile; no other profile fields are copied into it.
        Intent intent = new Intent();
        UserBaseModel userBaseModel = new UserBaseModel();
        userBaseModel.setName(name);
        userBaseModel.setMobile(mobile);
        intent.putExtra("param_profile_updated", userBaseModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onParentDeleted() {
        // The caller learns of the deletion from a true "param_parent_delete" extra with
        // RESULT_OK, and no profile is attached.
        setResult(RESULT_OK, new Intent().putExtra("param_parent_delete", true));
        finish();
    }

    /**
     * The row, its label and its icon all open the same confirmation dialog.
     */
    @OnClick({R.id.ll_delete_parent, R.id.tv_delete_parent, R.id.iv_delete_parent})
    public void deleteParent() {
        showDeleteDialog();
    }

    public final void showDeleteDialog() {

        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete Parent?", "Are you sure want to delete the parent of this student ?");
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // The student id comes from the intent and is 0 when the extra is absent, while
                // the parent id comes from the profile the presenter holds; the dialog closes
                // right after the request is made.
                presenter.deleteParent(getIntent().getIntExtra("param_student_id", 0), presenter.getParent().getParentId());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }
}
