/*
 * Opens a WebView on the URL passed in the intent, with scripts and DOM storage enabled, and shows
 * a progress bar while each page loads. A missing or empty URL ends the screen with a message
 * before any view setup. The toolbar's up arrow goes back the same way as the back key.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

/**
 * Lets a tutor preview a topic's test (PARAM_URL) before assigning it; PARAM_TITLE names it in the
 * toolbar.
 */
public class PreviewTestActivity extends BaseActivity {
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.webView)
    public WebView webView;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        setUnbinder(ButterKnife.bind(this));
        String url = getIntent().getStringExtra(PARAM_URL);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. The return
        // skips toolbar and WebView setup for the finishing activity.
        if (TextUtils.isEmpty(url)) {
            showMessage("Preview not available");
            finish();
            return;
        }
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra(PARAM_TITLE);
        // Falls back to a fixed title when PARAM_TITLE is missing or empty.
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "Preview test" : title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps links the page follows inside this WebView. Its callbacks
        // show the progress bar on every page start, redirects included, and hide it when the page
        // finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
