/*
 * Shows the change log of one enquiry passed in the intent. onCreate reads the enquiry first and,
 * if it is absent, closes at once before injection, so the presenter is never attached in that
 * case. Otherwise it injects, attaches, builds the toolbar and list, then asks the presenter to
 * load the history. The history comes back through onHistoryLoaded, and the presenter is detached
 * in onDestroy.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The history of one enquiry (opened from its details with "param_enquiry"): every change made to
 * it, as the server logs them. Without an enquiry the screen closes.
 */
public class EnquiryHistoryActivity extends BaseActivity implements EnquiryHistoryView {

    @Inject
    public EnquiryHistoryPresenter<EnquiryHistoryView> presenter;

    public Enquiry enquiry;
    public EnquiryHistoryAdapter adapter;
    public RecyclerView rv_history;
    public TextView tv_no_history;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_history);
        enquiry = getIntent() == null ? null : getIntent().getParcelableExtra("param_enquiry");
        // Returning here skips injection, so presenter stays null; onDestroy checks for that.
        if (enquiry == null) {
            showToast("Error in opening enquiry history !!");
            finish();
            return;
        }
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setupViews();
        // Loading starts only after setupViews, so the progress bar and adapter exist by the time
        // results arrive.
        presenter.loadHistory(enquiry.getId());
    }

    public final void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enquiry History");
            getSupportActionBar().setSubtitle(enquiry.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rv_history = findViewById(R.id.rv_history);
        tv_no_history = findViewById(R.id.tv_no_history);
        progressBar = findViewById(R.id.progress_bar);
        // The adapter is given the presenter to format the text and times of its rows.
        adapter = new EnquiryHistoryAdapter(this, presenter);
        rv_history.setLayoutManager(new LinearLayoutManager(this));
        rv_history.setAdapter(adapter);
    }

    @Override
    public void onHistoryLoaded(ArrayList<EnquiryHistory> history) {
        adapter.setHistory(history);
        // The count is read after the adapter has turned a null list into an empty one, so a null
        // response also shows the empty message.
        tv_no_history.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // progressBar is null until setupViews runs, and stays null when the screen closed early.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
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
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
}
