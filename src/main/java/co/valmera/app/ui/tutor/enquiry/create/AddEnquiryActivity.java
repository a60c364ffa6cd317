/*
 * Hosts the enquiry-details form for adding a new enquiry and passes the submitted enquiry to the
 * presenter. On a fresh start it shows the form, prefilled with a name and mobile taken from the
 * intent. When the activity is recreated it only rebuilds the toolbar, because the fragment
 * manager restores the form. finishWithSuccess returns RESULT_OK to the caller, while back and the
 * toolbar's close button finish without setting a result.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryPresenter;
import co.valmera.app.ui.tutor.enquiry.create.EnquiryView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;

public class AddEnquiryActivity extends BaseActivity implements EnquiryView, EnquiryDetailsFragment.OnEnquirySubmitListener {

    @Inject
    public EnquiryPresenter<EnquiryView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        initPresenter();
        // Adding the fragment only on a fresh start avoids placing a second copy over the one the
        // fragment manager restores after recreation.
        if (savedInstanceState == null) {
            showDetailsFragment();
        } else {
            setupToolbar();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.detachView();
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

    public final void initPresenter() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void trackScreen() {
        ActivityTracker.getInstance().trackActivity(this);
        Analytics.logEvent("Enquiry Add");
    }

    @Override
    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public ActivityComponent getActivityComponent() {
        // Returns the inherited activityComponent field directly, and initPresenter injects
        // through it.
        return activityComponent;
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Enquiry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showDetailsFragment() {
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The name and mobile extras may be absent, in which case null is passed on to the form.
        transaction.replace(R.id.frame_layout, EnquiryDetailsFragment.newInstance(null, true, getIntent().getStringExtra("PARAM_NAME"), getIntent().getStringExtra("PARAM_MOBILE"), true), EnquiryDetailsFragment.TAG);
        transaction.commit();
    }

    /**
     * Left empty because this screen shows no selectable list, so loaded items are ignored.
     */
    @Override
    public void onItemsLoaded(ArrayList<? extends Selectable> items) {

    }

    @Override
    public void onEnquirySubmit(Enquiry enquiry) {
        // When the selected index still equals the default, -1 is sent instead; with a default of
        // 0, a selection of 0 sends -1 and a selection of 3 sends 3.
        presenter.addEnquiry(enquiry, presenter.getSelectedIndex() == presenter.getDefaultIndex() ? -1 : presenter.getSelectedIndex());
    }
}
