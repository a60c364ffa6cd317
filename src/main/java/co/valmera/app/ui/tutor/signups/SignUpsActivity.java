/*
 * Lists app sign-ups with its own paging rather than through the presenter: the scroll listener
 * and the load callbacks share offset, loading and hasMore. The presenter is built here by hand,
 * shares the activity's CompositeDisposable and is passed to the adapter. Adding a user to a batch
 * takes three steps: onAddToBatch fetches the tutor's batches and opens a picker, the chosen batch
 * comes back in onActivityResult, and studentToAdd carries the user between those calls. Calling
 * and texting hand the mobile number to the system dialer and messaging apps.
 */
package co.valmera.app.ui.tutor.signups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.signups.SignUpsModel;
import co.valmera.app.data.model.signups.SignUpsStudentModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.tutor.batch.students.addstudent.contract.ViewPresenter;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The institute's app sign-ups (users who downloaded the app and registered), newest first, a page
 * at a time as the list is scrolled. From a row the tutor can call or text the user, open the
 * profile, add the user to a batch they pick, or turn the sign-up into an enquiry.
 */
public class SignUpsActivity extends BaseActivity implements SignUpsMvpView, SignUpsAdapter.SignUpsListener {

    /**
     * A page shorter than this ends paging.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Request code that onActivityResult matches to recognise the batch picker's answer.
     */
    public static final int PICK_BATCH = 123;

    public RecyclerView rvSignUps;
    public TextView tvCount;
    public TextView tvEmpty;
    public SignUpsAdapter adapter;
    public SignUpsPresenter<SignUpsMvpView> presenter;
    /**
     * The same container is handed to the presenter, so the presenter's subscriptions and the
     * activity's share it.
     */
    public final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Number of sign-ups received so far, sent as the start of the next page.
     */
    public int offset = 0;
    /**
     * Stops the scroll listener from sending a second request while one is in flight.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    public boolean allSelected = false;
    /** The sign-up whose "Add to batch" opened the batch picker. */
    public SignUpsStudentModel studentToAdd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signups);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("App sign-ups");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The presenter gets the activity's dataManager and schedulers, then setView attaches this
        // activity.
        presenter = new SignUpsPresenter<>(dataManager, schedulerProvider, disposable);
        presenter.setView(this);

        tvCount = findViewById(R.id.tv_signups_count);
        tvEmpty = findViewById(R.id.tv_no_signups);
        rvSignUps = findViewById(R.id.rv_signups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSignUps.setLayoutManager(layoutManager);
        // The adapter starts empty, and each page is appended to it through addStudents.
        adapter = new SignUpsAdapter(this, new ArrayList<>(), this, presenter, false);
        rvSignUps.setAdapter(adapter);
        rvSignUps.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when scrolling down, with nothing in flight, more pages
                // left, and the last visible row within three of the end. For example, with 20
                // rows, last visible position 17 meets 17 >= 17 and triggers a load.
                if (dy > 0 && !loading && hasMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    loadSignUps();
                }
            }
        });

        // First page, from offset 0.
        loadSignUps();
    }

    public void loadSignUps() {
        loading = true;
        showProgress();
        disposable.add(dataManager.getSignUps(PAGE_SIZE, offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(this::onSignUpsLoaded, throwable -> {
                    loading = false;
                    hideProgress();
                    ErrorLogger.logException(throwable);
                    onError(throwable.getMessage());
                }));
    }

    public void onSignUpsLoaded(SignUpsModel model) {
        loading = false;
        hideProgress();
        SignUpsModel.SignUps signUps = model.getSignUps();
        // A missing sign-ups object or list is treated as an empty page.
        ArrayList<SignUpsStudentModel> users = signUps != null && signUps.getUsersList() != null
                ? signUps.getUsersList() : new ArrayList<>();
        // For example, a first page of 20 gives offset 20 and hasMore true, and a later page of 5
        // gives offset 25 and hasMore false.
        offset += users.size();
        hasMore = users.size() >= PAGE_SIZE;
        adapter.addStudents(users);
        // Uses the server's total when it is present, otherwise the number of rows shown.
        int count = signUps != null ? signUps.getCount() : adapter.getItemCount();
        tvCount.setText(count + " sign-ups");
        // The empty message depends on the whole list, so an empty later page does not show it.
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStudentClick(SignUpsStudentModel studentModel) {
        openProfile(studentModel);
    }

    @Override
    public void onAddToBatch(SignUpsStudentModel studentModel) {
        // Stored before the async fetch so onActivityResult knows whom to add; tapping another row
        // replaces it.
        studentToAdd = studentModel;
        disposable.add(dataManager.getTutorBatches()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // A missing batches model or list counts as no batches, which shows the toast
                    // instead of the picker.
                    ArrayList<BatchBaseModel> batches = response.getBatchesModel() == null
                            || response.getBatchesModel().getBatchesList() == null
                            ? new ArrayList<>() : response.getBatchesModel().getBatchesList();
                    if (batches.isEmpty()) {
                        showToast("Create a batch first !!");
                    } else {
                        // The picker receives the batches under "param_selectable_list" and
                        // returns the chosen one under "param_selected_item", which
                        // onActivityResult reads.
                        startActivityForResult(new Intent(this, SelectSingleItemActivity.class)
                                .putParcelableArrayListExtra("param_selectable_list", batches), PICK_BATCH);
                    }
                }, throwable -> onError(throwable.getMessage())));
    }

    /** Adds the sign-up (name, mobile) as a student of the batch picked, as the batch's add-students screens do. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker, missing data or no stored sign-up are all
        // ignored.
        if (requestCode == PICK_BATCH && resultCode == RESULT_OK && data != null && studentToAdd != null) {
            BatchBaseModel batch = data.getParcelableExtra("param_selected_item");
            // The name is captured now, so the success toast uses it even if studentToAdd changes
            // before the request finishes.
            String name = studentToAdd.getName();
            ArrayList<ContactModel> contacts = new ArrayList<>();
            contacts.add(new ContactModel(name, studentToAdd.getMobile()));
            // The body is built from the device's country code and the single contact, and the
            // picked batch's code is then added to it.
            JsonObject body = ViewPresenter.contacts(StringUtils.getCountryCode(this), contacts);
            body.addProperty("batchCode", batch.getBatchCode());
            disposable.add(dataManager.addBatchStudents(body)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(response -> showToast(name + " added to " + batch.getName()),
                            throwable -> onError(throwable.getMessage())));
        }
    }

    @Override
    public void onEdit(SignUpsStudentModel studentModel) {
        // Editing opens the same profile as tapping the row.
        openProfile(studentModel);
    }

    public void openProfile(SignUpsStudentModel studentModel) {
        Intent intent = new Intent(this, UserProfileActivity.class);
        // The user id is sent as a string under "EXTRA_USER_ID".
        intent.putExtra("EXTRA_USER_ID", String.valueOf(studentModel.getId()));
        startActivity(intent);
    }

    @Override
    public void onCall(SignUpsStudentModel studentModel) {
        // TextUtils.isEmpty covers both a null and an empty mobile number.
        if (TextUtils.isEmpty(studentModel.getMobile())) {
            showToast("No mobile number");
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no call permission.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + studentModel.getMobile())));
    }

    @Override
    public void onMessage(SignUpsStudentModel studentModel) {
        if (TextUtils.isEmpty(studentModel.getMobile())) {
            showToast("No mobile number");
            return;
        }
        // The "smsto:" URI opens a messaging app addressed to the number.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + studentModel.getMobile())));
    }

    @Override
    public void onSelectAllChanged(boolean isSelected) {
        allSelected = isSelected;
    }

    @Override
    public void onAddToEnquiry(SignUpsStudentModel studentModel) {
        Intent intent = new Intent(this, AddEnquiryActivity.class);
        // Pre-fills the enquiry form with the sign-up's name and mobile number.
        intent.putExtra("PARAM_NAME", studentModel.getName());
        intent.putExtra("PARAM_MOBILE", studentModel.getMobile());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before the activity is torn down, so its callbacks stop reaching
        // this view.
        presenter.detachView();
        super.onDestroy();
    }
}
