/*
 * Hosts the enquiry form for editing an existing enquiry, which the launching intent passes under
 * "param_enquiry", and sends the edited copy to the presenter. onCreate reads the enquiry and the
 * edit flag, injects dependencies and attaches the presenter. On a fresh start it also places
 * EnquiryDetailsFragment in the frame with the follow-up fields hidden. The fragment calls back
 * onEnquirySubmit, and finishWithEnquiry returns an enquiry to the caller as RESULT_OK under
 * "param_enquiry". Without an enquiry the activity shows an error toast and closes.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.enquiry.edit.EnquiryEditPresenter;
import co.valmera.app.ui.tutor.enquiry.edit.EnquiryEditView;

public class EditEnquiryActivity extends BaseActivity implements EnquiryEditView, EnquiryDetailsFragment.OnEnquirySubmitListener {

    public Enquiry enquiry;
    @Inject
    public EnquiryEditPresenter<EnquiryEditView> presenter;
    public boolean isEditable=true;

    @Override
    public BaseViewModel getComponent() {
        return null;
    }

    @Override
    public void onEnquirySubmit(Enquiry enquiry) {
        // The fragment builds a brand-new Enquiry with no id, so the id of the enquiry being
        // edited is copied onto it; the update then targets the same record.
        enquiry.setId(this.enquiry.getId());
        // -1 when the selected user is the logged-in user
        presenter.updateEnquiry(enquiry, presenter.getSelectedUserId() == presenter.getLoggedInUserId() ? -1 : presenter.getSelectedUserId());
    }

    @Override
    public void finishWithEnquiry(Enquiry enquiry) {
        Intent i = new Intent();
        i.putExtra("param_enquiry", enquiry);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onBackPressed() {
      // Closes without calling setResult, so the caller receives RESULT_CANCELED and no enquiry.
      finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        if (getIntent() != null && getIntent().getParcelableExtra("param_enquiry") != null) {
            enquiry = getIntent().getParcelableExtra("param_enquiry");
            isEditable=getIntent().getBooleanExtra("PARAM_IS_EDITABLE",true);
            injectDependencies();
            // On recreation the fragment manager restores the existing fragment by itself, so only
            // the toolbar is rebuilt; replacing it again would discard the restored form state.
            if (savedInstanceState == null) {
                showDetailsFragment();
            } else {
                setupToolbar();
            }
        } else {
            showToast("Error in editing Enquiry !!");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null when onCreate closed early without an enquiry, because injection
        // was skipped on that path.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        // Injection must come before onAttach, because presenter is an injected field and is null
        // until this call fills it.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Enquiry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showDetailsFragment() {
        setupToolbar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, EnquiryDetailsFragment.newInstance(enquiry, false, null, null,isEditable), EnquiryDetailsFragment.TAG);
        fragmentTransaction.commit();
    }
}
