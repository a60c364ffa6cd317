/*
 * Shows the batch-info form in edit mode for an existing batch taken from the intent, sends the
 * edited values to the presenter and returns the updated batch to the caller. onCreate reads the
 * extras, binds views, injects and attaches the presenter, then sets up the toolbar and places
 * BatchInfoFragment in the frame. The fragment hands edits to submitBatch. When
 * onBatchDetailsUpdated arrives, the changes are copied into the held batch, an event is posted,
 * and the activity finishes with result 12311.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.events.BatchCodeEvent;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

public class UpdateBatchActivity extends BaseActivity implements UpdateBatchView, BatchInfoFragment.BatchSaveListener {
    public BatchBaseModel batchDetails;
    /**
     * Read from the OPEN_TIMING extra and handed back unchanged in the success result.
     */
    public Boolean openTiming = false;

    @Inject
    public UpdateBatchPresenter<UpdateBatchView> presenter;

    public final void addBatchInfoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace clears whatever fragment frame_layout holds before adding the form, which
        // receives the batch as it came in the intent.
        transaction.replace(R.id.frame_layout, BatchInfoFragment.newInstance(this.batchDetails, true, false), BatchInfoFragment.TAG);
        transaction.addToBackStack(BatchInfoFragment.TAG);
        transaction.commit();
    }

    public final void bindAndInject() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        this.presenter.onAttach(this);
    }

    public final void goBack() {
        Intent intent = new Intent();
        // Only a launch from settings gets result 1001; otherwise the activity finishes without
        // setting a result.
        if (getIntent().getBooleanExtra("OPEN_FROM_SETTINGS", false)) {
            setResult(1001, intent);
        }
        finish();
    }

    public final void initViews() {
        setupToolbar();
        addBatchInfoFragment();
    }

    public final void sendResultAndFinish() {
        ((ValmeraApplication) getApplicationContext()).getEventBusPrimary().post(new BatchCodeEvent(this.batchDetails.getBatchCode()));
        Intent intent = new Intent();
        intent.putExtra("param_batch_details", this.batchDetails);
        intent.putExtra("OPEN_TIMING", this.openTiming);
        // 12311 marks a saved edit; the updated batch goes back under the same key it arrived
        // with.
        setResult(12311, intent);
        finish();
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Batch Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBatchDetailsUpdated(BatchBaseModel batchBaseModel) {
        // Fields are copied one by one onto the held batch instead of replacing it, so any field
        // not listed here keeps the value that came in the intent.
        this.batchDetails.setName(batchBaseModel.getName());
        this.batchDetails.setBatchCode(batchBaseModel.getBatchCode());
        this.batchDetails.setCategoryName(batchBaseModel.getCategoryName());
        this.batchDetails.setCategoryId(batchBaseModel.getCategoryId());
        this.batchDetails.setCourseName(batchBaseModel.getCourseName());
        this.batchDetails.setCourseId(batchBaseModel.getCourseId());
        this.batchDetails.setSubjectName(batchBaseModel.getSubjectName());
        this.batchDetails.setSubjects(batchBaseModel.getSubjects());
        this.batchDetails.setSubjectId(batchBaseModel.getSubjectId());
        this.batchDetails.setCreatedDate(batchBaseModel.getCreatedDate());
        sendResultAndFinish();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void trackBatchUpdate() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Batch Update");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_batch);
        if (getIntent() != null) {
            this.batchDetails = (BatchBaseModel) getIntent().getParcelableExtra("param_batch_details");
            this.openTiming = getIntent().getBooleanExtra("OPEN_TIMING", false);
            bindAndInject();
            initViews();
            return;
        }
        showToast("Error in updating batch!");
        finish();
    }

    @Override
    public void onDestroy() {
        MvpPresenter presenter = this.presenter;
        // presenter stays null when onCreate closed before bindAndInject, so it is detached only
        // when it was injected.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void submitBatch(BatchBaseModel batchBaseModel) {
        // The batch is addressed by the code held before the edit; the held copy takes the new
        // code only in onBatchDetailsUpdated, after this call.
        this.presenter.updateBatch(this.batchDetails.getBatchCode(), batchBaseModel);
    }
}
