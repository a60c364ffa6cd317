/*
 * Collects one name and mobile typed by the tutor, checks them, and passes them to the injected
 * presenter as a new student or as a parent of an existing student. onCreate requires a batch code
 * and an add type, then binds views, injects and attaches the presenter, and labels the toolbar
 * and button from addType. The button handler builds a one-contact list and calls the presenter,
 * which calls back returnAddedStudents to return that list to the caller and finish.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.batch.students.addstudent.contract.AddStudentView;
import co.valmera.app.ui.tutor.batch.students.addstudent.contract.ViewPresenter;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

public class AddContactManuallyActivity extends BaseActivity implements AddStudentView {

    @BindView(R.id.et_student_name)
    public EditText et_student_name;

    @BindView(R.id.et_student_mobile)
    public EditText et_student_mobile;

    @BindView(R.id.button_add)
    public Button button_add;

    public String batchCode;
    /**
     * 4 means add a student; the toolbar shows a parent title only for 5, while the button shows a
     * parent label for anything but 4. Defaults to 4 when the extra is absent, though onCreate
     * rejects intents without it.
     */
    public int addType;

    /**
     * Replaced with a fresh one-element list on each valid submit and read again when the result
     * is returned.
     */
    public ArrayList<ContactModel> addedContacts;

    @Inject
    public ViewPresenter<AddStudentView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_manually);

        // All three checks must pass before injection; on failure the activity finishes and
        // presenter is never set.
        if (getIntent() == null || getIntent().getStringExtra("PARAM_BATCH_CODE") == null || !getIntent().hasExtra("param_add_type")) {
            showToast("Error !!");
            finish();
            return;
        } else {
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            addType = getIntent().getIntExtra("param_add_type", 4);
        }
        initInjection();
        setupButtonLabel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getListAdapter() {
        return null;
    }

    /**
     * Converts each entered contact in order and needs addedContacts set by a successful submit.
     */
    public final ArrayList<StudentBaseModel> getAddedContactsAsStudents() {

        ArrayList<StudentBaseModel> studentBaseModels = new ArrayList<>();
        StudentBaseModel student;

        for (ContactModel contactModel : addedContacts) {
            student = new StudentBaseModel(contactModel);
            studentBaseModels.add(student);
        }
        return studentBaseModels;
    }

    /**
     * Binding comes first so button_add exists when setupButtonLabel runs right after.
     */
    public final void initInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        if (addType == 5) {
            getSupportActionBar().setTitle("Add Parent");
        } else {
            getSupportActionBar().setTitle("Add Student");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupButtonLabel() {
        setupToolbar();
        if (addType == 4) {
            button_add.setText("Add student");
        } else {
            button_add.setText("Add parent");
        }
    }

    @OnClick(R.id.button_add)
    public void onAddStudentClicked() {

        hideKeyboard();
        // Empty checks run first and return early, so the length rules below only see filled
        // fields.
        if (TextUtils.isEmpty(et_student_name.getText()) || TextUtils.isEmpty(et_student_mobile.getText())) {

            onError("Name & Mobile cannot be empty !!");
            return;
        }

        if (et_student_name.getText().length() < 3) {
            onError("Name should be at least 3 character long");

        } else if (et_student_mobile.getText().length() != 10) {

            onError("Mobile should be 10 digits !!");

        } else {

            addedContacts = new ArrayList<>();

            ContactModel contactModel = new ContactModel();
            contactModel.setName(String.valueOf(et_student_name.getText()));
            contactModel.setMobile(String.valueOf(et_student_mobile.getText()));
            addedContacts.add(contactModel);
            if (addType == 4) {
                presenter.addStudents(addedContacts);
            } else {
                //Adding student's parent
                if (!(getIntent().getIntExtra("param_student_id", 0) == 0)) {
                    presenter.addParent(contactModel, getIntent().getIntExtra("param_student_id", 0));
                }
            }
        }
    }

    @Override
    public void trackStudentAddToBatch() {
        ActivityTracker.getInstance().attach(this);
        Analytics.logEvent("Student Add to Batch");
    }

    @Override
    public void trackFacultyAdded() {
        Analytics.logEvent("Faculty Added to Course");
    }

    @Override
    public void trackParentAdd() {
        ActivityTracker.getInstance().attach(this);
        Analytics.logEvent("Parent Add");
    }

    @Override
    public void trackEnquiryCaretakerAdd() {

    }

    @Override
    public void trackPaymentCaretakerAdd() {

    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void returnAddedStudents(ArrayList<StudentBaseModel> apiList) {

        Intent intent = new Intent();
        // The presenter's list is ignored; the result always carries the contact typed on this
        // screen.
        intent.putParcelableArrayListExtra("param_added_students", getAddedContactsAsStudents());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public String getUserIdentifier() {
        // Returns the device country code, the same value the contacts screen gives.
        return StringUtils.getCountryCode(this);
    }

}
