/*
 * Runs an online test inside a WebView and reports back whether it was submitted. onCreate
 * requires a URL string and a parcelable test model in the intent, then binds views and calls
 * setupWebView, which builds the toolbar and the quit dialog before loading the page. The nested
 * client shows the progress bar while pages load and sets a submitted flag when navigation reaches
 * a fixed quiz-report address. That flag decides whether back finishes with a success result or
 * asks the user to confirm quitting.
 */
package co.valmera.app.ui.student.testdetails.givetest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.utils.ActivityTracker;

public class WebTestActivity extends BaseActivity {
    public ConfirmDialog quitDialog;
    public boolean testSubmitted = false;
    public TestBaseModel testModel;
    public String testUrl;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.webView)
    public WebView webView;

    /**
     * Routes every navigation back into the same WebView and toggles the progress bar around each
     * page load.
     */
    public class PageLoadClient extends WebViewClient {
        public PageLoadClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // 8 is View.GONE; the 0 passed in onPageStarted is View.VISIBLE.
            WebTestActivity.this.progressBar.setVisibility(8);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, null, null);
            WebTestActivity.this.progressBar.setVisibility(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Each link is loaded here and true is returned, so pages stay inside this WebView.
            // Submission is detected by substring: any URL containing the report prefix sets the
            // flag, and nothing resets it to false.
            webView.loadUrl(url);
            if (url.contains("https://www.proprofs.com/quiz-school/quizreport.php?")) {
                WebTestActivity.this.testSubmitted = true;
                WebTestActivity.this.trackTestSubmitted();
            }
            return true;
        }
    }

    /**
     * Supplies no component to the base class.
     */
    public ActivityComponent createPresenter() {
        return null;
    }

    public final void bindViews() {
        setUnbinder(ButterKnife.bind(this));
    }

    public final void initQuitDialog() {
        // Confirming finishes the activity without setting a result, so the caller receives the
        // default canceled result; declining only closes the dialog.
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Quit", "Test Incomplete", "Do you want to quit the test?");
        this.quitDialog = dialog;
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                WebTestActivity.this.finish();
            }

            @Override
            public void onNegativeClicked() {
                WebTestActivity.this.quitDialog.dismiss();
            }
        });
    }

    public final void setupToolbar() {
        setSupportActionBar(this.toolbar);
        // Needs testModel to be set already, which onCreate does before bindViews and setupWebView
        // run.
        getSupportActionBar().setTitle(this.testModel.getTestName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The toolbar and the quit dialog are prepared before the first load, so a back press during
     * loading finds quitDialog ready.
     */
    public final void setupWebView() {
        setupToolbar();
        initQuitDialog();
        this.webView.setWebViewClient(new PageLoadClient());
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode exists only from API 21 onward, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            this.webView.getSettings().setMixedContentMode(0);
        }
        this.webView.setScrollBarStyle(0);
        this.webView.loadUrl(this.testUrl);
        trackTestStarted();
    }

    public final void trackTestStarted() {
        ActivityTracker.getInstance().track(this);
    }

    /**
     * Calls the same tracker method as trackTestStarted; the two differ only in when they are
     * invoked.
     */
    public final void trackTestSubmitted() {
        ActivityTracker.getInstance().track(this);
    }

    @Override
    public void onBackPressed() {
        if (this.testSubmitted) {
            // -1 is RESULT_OK, telling the caller that the test was submitted.
            setResult(-1, new Intent());
            finish();
        } else {
            this.quitDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE: blocks screenshots and screen recording
        getWindow().setFlags(8192, 8192);
        setContentView(R.layout.activity_web_test);
        // Both extras are required. Without them the activity shows an error and finishes before
        // binding views, which is why releaseWebView checks for a null WebView.
        if (getIntent() == null || getIntent().getStringExtra("PARAM_URL") == null || getIntent().getParcelableExtra("PARAM_TEST") == null) {
            showMessage("Error opening test !!\nTry again");
            finish();
            return;
        }
        this.testUrl = getIntent().getStringExtra("PARAM_URL");
        this.testModel = (TestBaseModel) getIntent().getParcelableExtra("PARAM_TEST");
        bindViews();
        setupWebView();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the base class runs its own teardown.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // WebView.pauseTimers pauses JavaScript timers for every WebView in the process, so
        // onResume must call resumeTimers to undo it.
        this.webView.onPause();
        this.webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.resumeTimers();
        this.webView.onResume();
    }

    public final void releaseWebView() {
        // Views are never bound when onCreate finished early on a bad intent
        if (this.webView == null) {
            return;
        }
        this.webView.clearHistory();
        this.webView.clearCache(false);
        // Navigating to a blank page before destroy replaces the test page, so its content is no
        // longer loaded during teardown.
        this.webView.loadUrl("about:blank");
        this.webView.onPause();
        this.webView.removeAllViews();
        this.webView.destroyDrawingCache();
        this.webView.destroy();
        // Nulling the field makes any later release call return at the null check.
        this.webView = null;
    }
}
