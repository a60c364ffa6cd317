/*
 * A single screen that adds or shows one batch co-owner (faculty), caretaker, enquiry caretaker or
 * assignee, chosen by the integer type passed in the launching intent. onCreate fixes cownerType
 * and loads whatever parcelables that type needs, then binds views, injects and attaches the
 * presenter, and builds the toolbar, field states and remove dialog from that type. Adding types
 * validate the name and mobile fields from the "Done" menu item and hand them to the presenter.
 * Showing types lock the fields and offer removal through the confirm dialog. Presenter callbacks
 * end most flows by returning RESULT_OK to the caller.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import co.valmera.llp.R;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsView;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsPresenter;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

public class CownerDetailsActivity extends BaseActivity implements CownerDetailsView {

    @BindView(R.id.ll_remove)
    public LinearLayout ll_remove;
    @BindView(R.id.ll_name)
    public LinearLayout ll_name;
    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.ll_mobile)
    public LinearLayout ll_mobile;
    @BindView(R.id.et_mobile)
    public EditText et_mobile;
    @BindView(R.id.layout_add_from_contacts)
    public LinearLayout layout_add_from_contacts;

    @Inject
    public CownerDetailsPresenter<CownerDetailsView> presenter;

    // 78: add faculty, 79: faculty details, 80/82: add caretaker, 81/83: caretaker details, 84: add assignee
    public int cownerType;
    /**
     * Only loaded for types 78 and 79, so it stays null for every caretaker or assignee type.
     */
    public BatchBaseModel batchDetails;
    /**
     * Only loaded for type 79.
     */
    public BatchOwner batchOwner;
    /**
     * Only loaded for types 81 and 83.
     */
    public TutorBaseModel tutorDetails;
    /**
     * Built in setupViews for every valid type, so onDeleteClicked relies on setupViews having run
     * first.
     */
    public ConfirmDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowner_details);
        // The extra defaults to -1, so a missing or unknown type falls through to the error
        // branch.
        if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 78) {
            cownerType = 78;
            batchDetails = getIntent().getParcelableExtra("param_batch_details");
        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 79) {
            cownerType = 79;
            batchDetails = getIntent().getParcelableExtra("param_batch_details");
            batchOwner = getIntent().getParcelableExtra("param_cowner_details");
        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 80) {
            cownerType = 80;
        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 81) {
            cownerType = 81;
            tutorDetails = getIntent().getParcelableExtra("param_cowner_details");
        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 82) {
            cownerType = 82;
        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 83) {
            cownerType = 83;
            tutorDetails = getIntent().getParcelableExtra("param_cowner_details");
        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 84) {
            cownerType = 84;
        } else {
            // Returning here skips initDependencies, so the presenter is never injected; onDestroy
            // checks for null because of this.
            showToast("Error in displaying faculty details !!");
            finish();
            return;
        }
        // Binding and injection must come before setupViews, which writes to the bound views and
        // uses the presenter.
        initDependencies();
        setupViews();
    }

    @Override
    public String getScreenName() {
        return StringUtils.nameOf(this);
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The "Done" item is inflated only for adding types; showing types get just the back
        // arrow.
        if (cownerType == 78 || cownerType == 80
                || cownerType == 82 || cownerType == 84) {
            getMenuInflater().inflate(R.menu.menu_single_option, menu);
            menu.findItem(R.id.option_1).setTitle("Done");
        }
        return true;
    }

    @OnClick(R.id.layout_add_from_contacts)
    public void onAddFromContactClicked() {
        Intent intent = new Intent(this, PickContactActivity.class);
        // Request code 671 is the one onActivityResult matches when the picked contact comes back.
        startActivityForResult(intent, 671);
    }

    @OnClick(R.id.ll_remove)
    public void onDeleteClicked() {
        // The confirm dialog opens only on showing types that have a remove action; for other
        // types the click does nothing.
        if (cownerType == 79 || cownerType == 81
                || cownerType == 83) {
            dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
        }
    }

    @OnClick({R.id.ll_name, R.id.et_name})
    public void onNameClicked() {
        // Only types 78, 80 and 82 move focus and raise the keyboard on click; the other types
        // leave the fields alone.
        if (cownerType == 78 || cownerType == 80
                || cownerType == 82) {
            showKeyboard();
            et_name.requestFocus();
        }
    }

    @OnClick({R.id.ll_mobile, R.id.et_mobile})
    public void onMobileClicked() {
        if (cownerType == 78 || cownerType == 80
                || cownerType == 82) {
            showKeyboard();
            et_mobile.requestFocus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            if (cownerType == 78)
                submitCoOwner();
            else if (cownerType == 80)
                addCaretaker();
            else if (cownerType == 82) {
                submitCaretaker();
            } else if(cownerType == 84){
                submitAssignee();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public final void submitCoOwner() {
        hideKeyboard();
        // The mobile check counts characters, not digits: "98765" fails with length 5, while any
        // 10-character text passes and is sent as typed.
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage("Enter name!");
        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage("Enter a valid mobile number!");
        } else {
            // Uses the batch code from the launching intent, which is present for type 78.
            presenter.createCoOwner(batchDetails.getBatchCode(), String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    public final void submitCaretaker() {
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage("Enter name!");
        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage("Enter a valid mobile number!");
        } else {
            // Needs no batch context; only the name and mobile are sent.
            presenter.createEnquiryCaretaker(String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    public final void submitAssignee() {
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage("Enter name!");
        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage("Enter a valid mobile number!");
        } else {
            presenter.createAssignee(String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    public final void addCaretaker() {
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage("Enter name!");
        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage("Enter a valid mobile number!");
        } else {
            presenter.createCaretaker(String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    public final void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        // Injection fills the presenter field, so onAttach on the next line depends on it.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // Types 78 and 79 share the same title.
        if (cownerType == 79)
            getSupportActionBar().setTitle("Faculty Details");
        else if (cownerType == 78)
            getSupportActionBar().setTitle("Faculty Details");
        else if (cownerType == 80 || cownerType == 82) {
            getSupportActionBar().setTitle("Add care taker");
        } else if (cownerType == 81 || cownerType == 83) {
            getSupportActionBar().setTitle("Caretaker details");
        } else if(cownerType == 84) {
            getSupportActionBar().setTitle("Add Assignee");
        }
        // The home arrow that this enables is handled in onOptionsItemSelected by finishing
        // without a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViews() {
        setupToolbar();
        if (cownerType == 78 || cownerType == 80
                || cownerType == 82) {
            // Adding types hide the remove row, since there is nothing yet to remove.
            ll_remove.setVisibility(View.GONE);
        } else if (cownerType == 79) {
            et_name.setText(batchOwner.getName());
            et_name.setEnabled(false);
            // Drops the first two characters of the stored mobile, for example "919876543210"
            // becomes "9876543210", to match the 10-character form used on entry.
            et_mobile.setText(batchOwner.getMobile().substring(2, batchOwner.getMobile().length()));
            et_mobile.setEnabled(false);
            ll_remove.setVisibility(View.VISIBLE);
        } else if (cownerType == 81 || cownerType == 83) {
            et_name.setText(tutorDetails.getName());
            et_name.setEnabled(false);
            // Same two-character trim as type 79, applied to the tutor details passed in for types
            // 81 and 83.
            et_mobile.setText(tutorDetails.getMobile().substring(2, tutorDetails.getMobile().length()));
            et_mobile.setEnabled(false);
            ll_remove.setVisibility(View.VISIBLE);
        }else if(cownerType == 84){
            // Only the assignee type shows the pick-from-contacts row.
            layout_add_from_contacts.setVisibility(View.VISIBLE);
        }
        showRemoveDialog();
    }

    public final void showRemoveDialog() {
        // The message says faculty only for type 79; every other type gets the caretaker wording.
        dialog = ConfirmDialog.newInstance("Cancel", "Remove", cownerType == 79 ? "Are you sure you want to remove this faculty ?" : "Are you sure you want to remove this caretaker ?", null);
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // Only types 79, 81 and 83 send a delete; for other types pressing Remove does
                // nothing here.
                if (cownerType == 79) {
                    // Needs both the batch and the owner from the intent, which onCreate loads
                    // only for type 79.
                    presenter.deleteCoOwner(batchDetails.getBatchId(), batchOwner.getTutorId());
                } else if (cownerType == 81) {
                    presenter.deleteCaretaker(tutorDetails.getTutorId());
                } else if (cownerType == 83) {
                    presenter.deleteEnquiryCaretaker(tutorDetails.getTutorId());
                }
            }

            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCoOwnerDetailsAdded(NameId additionResult) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_ADDED_COWNER_DETAILS", additionResult);
        finishWithResult(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 671 && resultCode == Activity.RESULT_OK) {
            // Returns quietly when the picker sent no selection or an empty list.
            if (!data.hasExtra("param_selected_contacts") ||
                    data.getParcelableArrayListExtra("param_selected_contacts").size() <= 0) {
                return;
            }
            // Only the first selected contact is used, even if several were picked.
            ContactModel contactModel = (ContactModel) data.getParcelableArrayListExtra("param_selected_contacts").get(0);
            et_name.setText(contactModel.getName());
            // Strips every "+" and, for a 12-character number, drops its first two characters:
            // "+919876543210" becomes "919876543210" and then "9876543210". A number of any other
            // length is put in the field as it is.
            contactModel.setMobile(contactModel.getMobile().replace("+", ""));
            if (contactModel.getMobile().length() == 12)
                contactModel.setMobile(contactModel.getMobile().substring(2));
            et_mobile.setText(contactModel.getMobile());
        }
    }

    public final void finishWithResult(Intent data) {
        // Every path through this method reports RESULT_OK, including those that pass an empty
        // intent.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches before super.onDestroy so presenter callbacks stop reaching this screen.
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onCoOwnerAdded() {
        // Records the event but does not finish the screen, unlike the caretaker callbacks below.
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Co-owner Add");
    }

    @Override
    public void onCoOwnerDeleted() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Co-owner Delete");
    }

    @Override
    public void onCaretakerAdded() {
        Analytics.logEvent("Caretaker added");
        Analytics.trackEvent(this, "Caretaker added");
        // Ends with an empty RESULT_OK intent, so the caller can only tell that something changed,
        // not what.
        finishWithResult(new Intent());
    }

    @Override
    public void onPaymentCaretakerDeleted() {
        Analytics.logEvent("Payment caretaker delete");
        Analytics.trackEvent(this, "Payment caretaker delete");
        finishWithResult(new Intent());
    }

    @Override
    public void onFacultyDeleted() {
        finishWithResult(new Intent());
    }

    @Override
    public void onEnquiryCaretakerAdded() {
        Analytics.logEvent("Enquiry caretaker added");
        Analytics.trackEvent(this, "Enquiry caretaker added");
        finishWithResult(new Intent());
    }

    @Override
    public void onEnquiryCaretakerDeleted() {
        Analytics.logEvent("Enquiry caretaker delete");
        Analytics.trackEvent(this, "Enquiry caretaker delete");
        finishWithResult(new Intent());
    }

    @Override
    public void onAssigneeAdded() {
        finishWithResult(new Intent());
    }
}
