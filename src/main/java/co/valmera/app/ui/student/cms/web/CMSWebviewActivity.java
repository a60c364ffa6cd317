/*
 * Hosts a CMS page in a WebView. onCreate closes at once when no URL came in the intent. Otherwise
 * it enables JavaScript and DOM storage, sets a WebViewClient that shows the progress bar from
 * each page's start to its finish, and loads the URL. Back walks the WebView's history before
 * leaving.
 */
package co.valmera.app.ui.student.cms.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

/**
 * Opens a CMS page (a test, its solutions or a preview) given in PARAM_CMS_URL in a WebView,
 * showing the progress bar while a page loads. Back goes back inside the page history first; on
 * leaving, RESULT_OK is set so callers that started it for a result can refresh.
 */
public class CMSWebviewActivity extends BaseActivity {
    public static final String PARAM_CMS_URL = "PARAM_CMS_URL";

    @BindView(R.id.wv_cms)
    public WebView cmsWebView;

    @BindView(R.id.pb_cms)
    public ProgressBar pb_cms;

    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_webview);
        setUnbinder(ButterKnife.bind(this));
        url = getIntent() != null ? getIntent().getStringExtra(PARAM_CMS_URL) : null;
        // A missing or empty URL closes the screen before the WebView is set up.
        if (TextUtils.isEmpty(url)) {
            showMessage("Unable to open the page");
            finish();
            return;
        }
        cmsWebView.getSettings().setJavaScriptEnabled(true);
        cmsWebView.getSettings().setDomStorageEnabled(true);
        cmsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                if (pb_cms != null) pb_cms.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                if (pb_cms != null) pb_cms.setVisibility(View.GONE);
            }
        });
        cmsWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only once there is no page left to go back to.
        if (cmsWebView != null && cmsWebView.canGoBack()) {
            cmsWebView.goBack();
            return;
        }
        // RESULT_OK is set only on this path; closing by any other means leaves the default
        // result.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (cmsWebView != null) {
            // The page is replaced by a blank one before destroy, so what it was running stops
            // first.
            cmsWebView.loadUrl("about:blank");
            cmsWebView.destroy();
        }
        super.onDestroy();
    }
}
