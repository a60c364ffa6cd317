/*
 * Hosts a single StudentsFragment built from the intent's extras with the requested student
 * status, and acts as its InteractionListener. The fragment reports its count back through
 * updateStudentCount, which writes it into the title, and asks for refreshes through
 * onRefreshRequested, which reloads that same fragment. Leaving through the up arrow returns
 * RESULT_OK to the caller.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;

/**
 * The students asking to join a batch (PARAM_BATCH_CODE ...): a StudentsFragment of requested
 * students, where each request is accepted or declined. PARAM_IS_BATCH_PREMIUM says whether the
 * batch's actions are open; the title shows how many requests are pending.
 */
public class RequestedStudentsActivity extends BaseActivity implements StudentsFragment.InteractionListener {

    private boolean batchAccess;
    private StudentsFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        String batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        // Without a batch code nothing can be listed, so the screen closes with a toast before the
        // toolbar or fragment is set up.
        if (batchCode == null) {
            showToast("Error in displaying requests !!");
            finish();
            return;
        }
        // Defaults to true, so a missing extra leaves the batch's actions open.
        batchAccess = getIntent().getBooleanExtra("PARAM_IS_BATCH_PREMIUM", true);
        BatchCoownerSettings coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Join requests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing batch id or owner id reaches the fragment as -1.
        fragment = StudentsFragment.newBatchInstance(
                getIntent().getStringExtra("PARAM_BATCH_SHARE_MESSAGE"),
                batchCode,
                getIntent().getIntExtra("PARAM_BATCH_ID", -1),
                getIntent().getIntExtra("PARAM_BATCH_OWNER_ID", -1),
                getIntent().getBooleanExtra("PARAM_IS_ONLINE_BATCH", false),
                Analytics.StudentStatus.REQUESTED.getValue(),
                coownerSettings,
                true, true, true);
        // The fragment field keeps this same instance, so onRefreshRequested reloads the fragment
        // that is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment, StudentsFragment.class.getSimpleName())
                .commit();
    }

    /**
     * The fragment's share visibility is ignored on this screen.
     */
    @Override
    public void setShareVisible(boolean isShareVisible) {
    }

    @Override
    public void updateStudentCount(int count) {
        // With 3 pending requests, the bar reads "Join requests (3)".
        getSupportActionBar().setTitle("Join requests (" + count + ")");
    }

    @Override
    public void onRefreshRequested() {
        // fragment stays null when onCreate ended early for a missing batch code.
        if (fragment != null) {
            fragment.loadData();
        }
    }

    @Override
    public boolean hasBatchAccess() {
        return batchAccess;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
