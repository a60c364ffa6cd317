/*
 * Hosts BatchInfoFragment for creating or editing a batch and turns the fragment's save request
 * into a presenter call. The fragment calls submitBatch, and the presenter saves and answers
 * through onBatchSaved. onBatchSaved sets the result, opens the new batch's details when one was
 * created, and finishes the activity. The presenter is attached in onCreate before the fragment is
 * added, and detached in onDestroy.
 */
package co.valmera.app.ui.tutor.createbatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;

import javax.inject.Inject;

/**
 * The batch form (BatchInfoFragment) for a new batch, or for editing the batch passed as
 * "param_batch_details". A new batch opens its details once created; an edited one goes back to
 * the caller with the saved details (RESULT_OK, "param_batch_details").
 */
public class CreateBatchActivity extends BaseActivity implements CreateBatchView, BatchInfoFragment.BatchSaveListener {

    @Inject
    public CreateBatchPresenter<CreateBatchView> presenter;

    /** The batch being edited; null while creating. */
    public BatchBaseModel batchDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // Read before the toolbar and the fragment are set up, because both depend on whether a
        // batch was passed.
        batchDetails = getIntent() == null ? null : getIntent().getParcelableExtra("param_batch_details");
        // Injection must come before onAttach, which uses the injected presenter.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setupToolbar();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second form. Edit mode is batchDetails != null, and the duplicate flag
        // defaults to false when it is absent.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, BatchInfoFragment.newInstance(batchDetails, batchDetails != null,
                            getIntent() != null && getIntent().getBooleanExtra("PARAM_IS_DUPLICATE", false)), BatchInfoFragment.TAG)
                    .commit();
        }
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(batchDetails == null ? "Create Batch" : "Edit Batch Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void submitBatch(BatchBaseModel batch) {
        // The form's batch is sent together with the edited batch's code, or with null while
        // creating.
        presenter.saveBatch(batch, batchDetails == null ? null : batchDetails.getBatchCode());
    }

    @Override
    public void onBatchSaved(BatchBaseModel batch, boolean created) {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent(created ? "Batch Create" : "Batch Update");
        Intent result = new Intent();
        result.putExtra("param_batch_details", batch);
        // The result is set in both cases and before finish, so the caller receives the saved
        // batch even when a new batch also opens its details.
        setResult(RESULT_OK, result);
        // A created batch that has no code skips the toast and the details screen and simply
        // finishes.
        if (created && batch.getBatchCode() != null) {
            showToast("Batch created");
            startActivity(new Intent(this, BatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", batch.getBatchCode()));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon finishes without setting a result, so the caller gets RESULT_CANCELED
        // unless a save has already set one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before injection has set presenter.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
}
