/*
 * Builds its layout in code: a full-size WebView with a centred ProgressBar stacked above it in a
 * FrameLayout. The chrome client drives the spinner from load progress and copies the page title
 * into the action bar. The plain WebViewClient keeps followed links inside the view. The url field
 * is kept so that sharing has a link even before the WebView reports one.
 */
package co.valmera.app.ui.common.aboutus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Opens a web page in the app (the "PARAM_URL" extra). With "PARAM_SHOW_SHARE" the action bar has
 * a share action that offers the page's link. Back goes back in the page's history first.
 */
public class CommonWebViewActivity extends BaseActivity {

    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_SHOW_SHARE = "PARAM_SHOW_SHARE";
    private static final int MENU_SHARE = 1;

    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Both settings apply to every page loaded in this view, including pages reached by
        // following links.
        webView.getSettings().setDomStorageEnabled(true);
        // Setting any WebViewClient makes the WebView load followed links itself instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the spinner is removed with GONE. Each new navigation restarts progress
                // below 100 and shows the spinner again.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped, so the action bar keeps the last non-empty title it
                // received.
                if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });

        url = getIntent().getStringExtra(PARAM_URL);
        // finish() lets onCreate still return normally; the return only keeps loadUrl from running
        // with a null or empty url.
        if (TextUtils.isEmpty(url)) {
            showToast("Nothing to open");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // MENU_SHARE is the item id that onOptionsItemSelected matches. Without the extra the item
        // is never added, so that branch can't be reached.
        if (getIntent().getBooleanExtra(PARAM_SHOW_SHARE, false)) {
            menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also steps back through the page history
        // before it leaves.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == MENU_SHARE) {
            // Shares the page currently shown, which may differ from the opening url after
            // navigation. Until the WebView reports a url, the url from the extra is used.
            String link = webView.getUrl() != null ? webView.getUrl() : url;
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(share, "Share"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one history entry. The activity closes only once the WebView has no
        // page to return to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
