/*
 * Screen that lists either payment or enquiry caretakers and lets the user open one or add a new
 * one. onCreate reads the view type from the launching intent, binds the views, injects the
 * presenter, sets up the list and then asks the presenter for the matching caretakers. The
 * presenter answers through showCaretakers or updateCaretakers, and both replace the adapter's
 * contents. Tapping a row or an add option starts another screen for a result, and
 * onActivityResult then fetches the same kind of caretakers again. The viewType field picks the
 * payment or enquiry branch throughout: 101 means payment and 102 means enquiry.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.caretaker.GetCaretakersModel;
import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class CaretakerSettingsActivity extends BaseActivity implements CaretakerSettingsView, CaretakerAdapter.OnCaretakerSelectedListener {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.iv_image)
    public CircularImageView iv_image_owner;
    @BindView(R.id.tv_name)
    public TextView tv_name_owner;
    @BindView(R.id.tv_number)
    public TextView tv_number_owner;
    @BindView(R.id.iv_chevron_right)
    public ImageView iv_chevron_right;

    @BindView(R.id.tv_caretakers)
    public TextView tv_caretakers;
    @BindView(R.id.rv_caretakers)
    public RecyclerView rv_caretakers;
    @BindView(R.id.tv_add_caretaker)
    public TextView tv_add_caretaker;

    @Inject
    public CaretakerSettingsPresenter<CaretakerSettingsView> presenter;

    public CaretakerAdapter adapter;
    /**
     * Set in onCreate from PARAM_VIEW_TYPE. 101 and 102 are the values the fetch branches test,
     * and the field stays 0 if the extra is absent.
     */
    public int viewType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caretaker_settings);

        // Without the extra, finish() only schedules the close and onCreate keeps running. With
        // viewType left at 0, neither fetch below runs.
        if(getIntent().hasExtra("PARAM_VIEW_TYPE")) {
            viewType = getIntent().getIntExtra("PARAM_VIEW_TYPE", -1);
        } else {
            onError("Error loading data!!");
            finish();
        }
        // Binding and injection must come before setupRecyclerView and the fetches, because both
        // use the bound views and the injected presenter.
        bindAndInject();
        setupRecyclerView();
        if(viewType == 101) {
            presenter.fetchPaymentCaretakers();
        } else if(viewType == 102) {
            presenter.fetchEnquiryCaretakers();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached only if injection assigned it.
        if(presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void bindAndInject() {
        // Views are bound before presenter.onAttach, so the bound fields are already set when the
        // presenter receives this view.
        setUnbinder(ButterKnife.bind(this));
        // Injection goes through the superclass's component, because this class overrides
        // getActivityComponent to return null.
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        String title = "Caretaker Settings";
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupRecyclerView() {
        // The toolbar is set up here as well; within this screen, setupRecyclerView is the only
        // caller of setupToolbar.
        setupToolbar();
        ViewCompat.setNestedScrollingEnabled(rv_caretakers, false);
        // The adapter gets a fresh list that only it holds, and this activity becomes its row-tap
        // listener.
        adapter = new CaretakerAdapter(this, new ArrayList<>(), this);
        rv_caretakers.setHasFixedSize(true);
        rv_caretakers.setLayoutManager(new LinearLayoutManager(this));
        rv_caretakers.setAdapter(adapter);
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    @Override
    public void onCaretakerSelected(TutorBaseModel caretaker) {
        // Example: with viewType 101 this sends type 81 and waits on request 70. Any other
        // viewType sends 83 and waits on request 72, which onActivityResult maps to the enquiry
        // refetch.
        Intent intent = new Intent(CaretakerSettingsActivity.this, CownerDetailsActivity.class)
                .putExtra("param_cowner_type", viewType == 101 ? 81 : 83)
                .putExtra("param_cowner_details", caretaker);
        startActivityForResult(intent, viewType == 101 ? 70 : 72);
    }

    @Override
    public void showCaretakers(GetCaretakersModel model) {
        // Clearing first means the new list replaces the old one instead of being appended to it.
        // updateCaretakers does exactly the same.
        adapter.clear();
        adapter.addCaretakers(model.getGetCaretakers().getCaretakerList());
    }

    @Override
    public void updateCaretakers(GetCaretakersModel model) {
        adapter.clear();
        adapter.addCaretakers(model.getGetCaretakers().getCaretakerList());
    }

    @OnClick(R.id.tv_add_caretaker)
    public void addCaretaker() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_2options, null);
        TextView option_1 = dialogView.findViewById(R.id.tv_option_1);
        TextView option_2 = dialogView.findViewById(R.id.tv_option_2);
        TextView option_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_heading = dialogView.findViewById(R.id.tv_heading);

        tv_heading.setText("Add");
        option_1.setText("Add Manually");
        option_2.setText("Add from contacts");

        // Tracking errors are caught and printed, so they never stop the dialog from closing or
        // the add flow from starting.
        option_1.setOnClickListener(view -> {
            try {
                HashMap<String, Object> addEventMap = new HashMap<>();
                addEventMap.put("contactFrom", "MANUALLY");
                ActionTracker.INSTANCE.trackAddEvent(this, addEventMap);
            }catch (Exception e){e.printStackTrace();}
            bottomSheetDialog.dismiss();
            startAddCaretaker(true);
        });

        option_2.setOnClickListener(view -> {
            try {
                HashMap<String, Object> addEventMap = new HashMap<>();
                addEventMap.put("contactFrom", "CONTACT");
                ActionTracker.INSTANCE.trackAddEvent(this, addEventMap);
            }catch (Exception e){e.printStackTrace();}
            bottomSheetDialog.dismiss();
            startAddCaretaker(false);
        });

        option_cancel.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }

    public void startAddCaretaker(boolean isFromManually) {
        // Any viewType other than 102 logs the payments event.
        if (viewType == 102)
            Analytics.logEvent(this, "Enquiry caretaker click");
        else
            Analytics.logEvent(this, "Payments caretaker click");

        if(isFromManually) {
            // Manual entry opens the details screen with type 80 and request 69 when viewType is
            // 101, and with type 82 and request 71 otherwise.
            startActivityForResult(new Intent(this, CownerDetailsActivity.class)
                            .putExtra("param_cowner_type", viewType == 101 ? 80 : 82),
                    viewType == 101 ? 69 : 71);
        } else {
            // The contacts import sets a flag for which kind of caretaker to add and always uses
            // request 435. The result handler therefore picks the list by viewType, not by the
            // request code.
            startActivityForResult(new Intent(this, AddStudentFromContactsActivity.class)
                            .putExtra(viewType == 101 ?
                                    "PARAM_ADD_PAYMENT_CARETAKER_FROM_CONTACTS" : "PARAM_ADD_ENQUIRY_CARETAKER_FROM_CONTACTS", true),
                    435);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The four details-screen requests fetch again only on RESULT_OK: 69 and 70 refresh
        // payment caretakers, and 71 and 72 refresh enquiry caretakers.
        if(requestCode == 70 && resultCode == RESULT_OK) {
            presenter.fetchPaymentCaretakers();
            return;
        }
        if(requestCode == 69 && resultCode == RESULT_OK) {
            presenter.fetchPaymentCaretakers();
            return;
        }
        if(requestCode == 71 && resultCode == RESULT_OK) {
            presenter.fetchEnquiryCaretakers();
            return;
        }
        if(requestCode == 72 && resultCode == RESULT_OK) {
            presenter.fetchEnquiryCaretakers();
            return;
        }
        // check add from contact result
        if(requestCode == 435) {
            // Unlike the details requests, this branch runs for any result code, including a
            // cancel, and viewType chooses which list to reload.
            if(viewType == 101) {
                presenter.fetchPaymentCaretakers();
            } else if(viewType == 102) {
                presenter.fetchEnquiryCaretakers();
            }
        }
    }
}
