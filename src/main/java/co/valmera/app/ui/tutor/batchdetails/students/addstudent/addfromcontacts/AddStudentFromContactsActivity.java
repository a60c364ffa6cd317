/*
 * Lets a tutor pick phone contacts and submit them to the injected presenter as students, faculty
 * or caretakers, then hands the result back to the caller. onCreate reads intent extras to choose
 * one mode, injects and attaches the presenter, and shows SelectContactsFragment. The fragment
 * reports picks through onContactsSelected, which stores them and calls the presenter method for
 * that mode. The presenter answers through returnAddedStudents, which packs the students into the
 * result intent and finishes. The mode flags and selectedContacts are shared state read by the
 * toolbar, the dispatch and the result code.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.batch.students.addstudent.contract.AddStudentView;
import co.valmera.app.ui.tutor.batch.students.addstudent.contract.ViewPresenter;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

public class AddStudentFromContactsActivity extends BaseActivity implements AddStudentView, SelectContactsFragment.Callback {
    /**
     * Set only in the batch branch of onCreate, so it stays null when the activity opens in
     * caretaker or course mode.
     */
    public String batchCode;

    /**
     * Holds the last list delivered by the fragment; result building and removeExistingContacts
     * read and shrink it, so it must be set before returnAddedStudents runs.
     */
    public ArrayList<ContactModel> selectedContacts;

    /**
     * Stays -1 unless PARAM_BATCH_ID is passed in batch mode, and is handed as is to
     * addFacultyToBatch.
     */
    public int batchId = -1;
    public boolean isFacultyMode = false;
    public boolean isEnquiryCaretakerMode = false;
    public boolean isPaymentCaretakerMode = false;

    @Inject
    public ViewPresenter<AddStudentView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        // Extras are checked in this order, so enquiry caretaker wins over payment caretaker and
        // both skip the batch code requirement; a course id also skips it and only decides faculty
        // mode.
        if (getIntent().hasExtra("PARAM_ADD_ENQUIRY_CARETAKER_FROM_CONTACTS")) {
            isEnquiryCaretakerMode = true;
        } else if (getIntent().hasExtra("PARAM_ADD_PAYMENT_CARETAKER_FROM_CONTACTS")) {
            isPaymentCaretakerMode = true;
        } else if (getIntent().hasExtra("param_course_id")) {
            int courseId = getIntent().getIntExtra("param_course_id", -1);
            if (getIntent().hasExtra("PARAM_ADD_FACULTY")) {
                isFacultyMode = true;
            }
        } else if (getIntent() == null || getIntent().getStringExtra("PARAM_BATCH_CODE") == null) {
            showToast("Error !!");
            finish();
            return;
        } else {
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            batchId = getIntent().getIntExtra("PARAM_BATCH_ID",-1);
            if (getIntent().hasExtra("PARAM_ADD_FACULTY")) {
                isFacultyMode = true;
            }
        }

        // The flags must be set before these calls, since setupFragment builds the toolbar title
        // from them.
        initInjection();
        setupFragment();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // presenter is null when onCreate finished early, so detach only runs when injection
        // happened.
        if(presenter!=null)
            presenter.onDetach();
        super.onDestroy();
    }

    /**
     * Builds a fresh StudentBaseModel for each selected contact in order; selectedContacts must be
     * non-null.
     */
    public final ArrayList<StudentBaseModel> getSelectedContactsAsStudents() {

        ArrayList<StudentBaseModel> studentBaseModels = new ArrayList<>();
        StudentBaseModel student;

        for (ContactModel contactModel : selectedContacts) {
            student = new StudentBaseModel(contactModel);
            studentBaseModels.add(student);
        }
        return studentBaseModels;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Views are bound and the presenter injected before onAttach, because onAttach needs a
     * non-null presenter.
     */
    public final void initInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // Caretaker modes take precedence over faculty mode for the title, matching the dispatch
        // order in onContactsSelected.
        if (isEnquiryCaretakerMode || isPaymentCaretakerMode) {
            getSupportActionBar().setTitle("Add Caretaker(s)");
        } else if (isFacultyMode) {
            getSupportActionBar().setTitle("Add Faculty");
        } else {
            getSupportActionBar().setTitle("Add Students");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupFragment() {
        setupToolbar();

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SelectContactsFragment fragment;
        fragment = SelectContactsFragment.newInstance(false);
        fragmentTransaction.add(R.id.frame_layout, fragment, SelectContactsFragment.TAG);
        // Back presses finish the activity directly, so this back stack entry is not popped on its
        // own.
        fragmentTransaction.addToBackStack(SelectContactsFragment.TAG);
        fragmentTransaction.commit();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void trackStudentAddToBatch() {
        ActivityTracker.getInstance().attach(this);
        Analytics.logEvent("Student Add to Batch");
    }

    @Override
    public void trackParentAdd() {

    }

    @Override
    public void trackFacultyAdded() {
        Analytics.logEvent("Faculty Added to Course");
    }

    @Override
    public void trackEnquiryCaretakerAdd() {
        ActivityTracker.getInstance().attach(this);
        Analytics.logEvent("Add Caretaker from Contacts Enquiry");
    }

    @Override
    public void trackPaymentCaretakerAdd() {
        ActivityTracker.getInstance().attach(this);
        Analytics.logEvent("Add Caretaker from Contacts Payments");
    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void returnAddedStudents(ArrayList<StudentBaseModel> apiList) {

        Intent intent = new Intent();
        // With a non-empty presenter list, selected contacts whose number matches a returned
        // student are dropped first; a null or empty list returns every selected contact.
        if (apiList != null && apiList.size() > 0) {
            intent.putParcelableArrayListExtra("param_added_students", removeExistingContacts(apiList));
        } else {
            intent.putParcelableArrayListExtra("param_added_students", getSelectedContactsAsStudents());
        }
        // Name ids come from the presenter and are added whichever branch ran.
        intent.putParcelableArrayListExtra("PARAM_ADDED_NAME_ID",presenter.getAddedNameIds());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public String getUserIdentifier() {
        return StringUtils.getCountryCode(this);
    }

    @Override
    public ActivityComponent getListAdapter() {
        return null;
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> contactModelArrayList) {

        // Stored before the presenter call because returnAddedStudents later converts this list.
        selectedContacts = contactModelArrayList;
        if(isPaymentCaretakerMode){
            presenter.addPaymentCaretakers(contactModelArrayList);
        } else if (isEnquiryCaretakerMode) {
            presenter.addEnquiryCaretakers(contactModelArrayList);
        } else if (isFacultyMode) {
            // Faculty go to a course when the intent carried a course id, otherwise to the batch
            // using batchId, which may still be -1.
            if(getIntent().hasExtra("param_course_id")) {
                int courseId = getIntent().getIntExtra("param_course_id", -1);
                presenter.addFacultyToCourse(contactModelArrayList, courseId);
            }else{
                presenter.addFacultyToBatch(contactModelArrayList, batchId);
            }
        } else {
            presenter.addStudents(contactModelArrayList);
        }
    }

    // Drops selected contacts whose formatted number matches a student in the given list
    public final ArrayList<StudentBaseModel> removeExistingContacts(ArrayList<StudentBaseModel> apiList) {
        ArrayList<ContactModel> discardModel=new ArrayList<>();
        for (ContactModel contactModel:selectedContacts) {
            for (StudentBaseModel student : apiList) {
                // Spaces and dashes are stripped, so "98765-43210" becomes "9876543210"; anything
                // shorter than 10 characters breaks out of the inner loop, so such a contact is
                // never discarded.
                final String mobile = contactModel.getMobile().replaceAll(" ", "").replaceAll("-", "").trim();
                if (mobile.length() < 10) {
                    break;
                }
                // The comparison uses the number formatted with the device country code, so it
                // matches only when student mobiles use that same format.
                final String userIdentifier = StringUtils.formatMobile(mobile, StringUtils.getCountryCode(this));
                if (userIdentifier.equals(student.getMobile())) {
                    discardModel.add(contactModel);
                }
            }
        }

        // Removal changes selectedContacts itself, so later calls to getSelectedContactsAsStudents
        // also see the shorter list.
        selectedContacts.removeAll(discardModel);
        return getSelectedContactsAsStudents();
    }

    @Override
    public void setUp() {


    }

}
