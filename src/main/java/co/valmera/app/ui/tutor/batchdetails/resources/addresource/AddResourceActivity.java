/*
 * Collects a title and a link from two text fields, checks them, and posts them as one JSON body
 * through the app component's DataManager. The request runs on the io scheduler and its reply is
 * handled on the ui scheduler. The batch extra and the free flag read in onCreate are the only
 * state addVideo shares with it. The pending request stays in the disposable bag until success
 * finishes the screen or onDestroy clears it. Nothing is sent until the add button is pressed, and
 * only a successful reply sets a result.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Adds a video (title and link) to a batch's resources (param_batch_details), or to the free
 * resources when PARAM_FREE_RESOURCE; RESULT_OK tells the resources tab to reload.
 */
public class AddResourceActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private BatchBaseModel batch;
    private boolean freeResource;
    private EditText etTitle;
    private EditText etUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource);
        batch = getIntent().getParcelableExtra("param_batch_details");
        freeResource = getIntent().getBooleanExtra("PARAM_FREE_RESOURCE", false);
        // Either a batch or the free flag is needed; with the flag and no batch, the request
        // carries no batch code or batch id.
        if (batch == null && !freeResource) {
            showToast("Error !!");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etTitle = findViewById(R.id.et_resource_title);
        etUrl = findViewById(R.id.et_resource_url);
        findViewById(R.id.btn_add_resource).setOnClickListener(v -> addVideo());
    }

    private void addVideo() {
        hideKeyboard();
        // Both fields are trimmed, so a title of only spaces counts as empty; the link must then
        // match Patterns.WEB_URL as a whole, not just contain a link.
        String title = etTitle.getText().toString().trim();
        String url = etUrl.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            onError("Title & link cannot be empty !!");
            return;
        }
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            onError("Enter a valid link");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("url", url);
        if (batch != null) {
            body.addProperty("batchCode", batch.getBatchCode());
            body.addProperty("batchId", batch.getBatchId());
        }
        // The flag goes out as 1 or 0, not as a JSON boolean.
        body.addProperty("isFreeResource", freeResource ? 1 : 0);
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DataManager dataManager = application.getAppComponent().dataManager();
        SchedulerProvider schedulerProvider = application.getAppComponent().schedulerProvider();
        showProgress();
        disposables.add(dataManager.addVideoResource(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideProgress();
                    showToast("Video added");
                    // RESULT_OK is set only here; leaving any other way returns the default
                    // canceled result, so the caller reloads only after a real add.
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    hideProgress();
                    onError(error.getMessage());
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clearing drops a reply still in flight, so its callback cannot hide progress on, or
        // finish, a destroyed screen.
        disposables.clear();
        super.onDestroy();
    }
}
