/*
 * Fills WebTestActivity's toolbar, WebView and progress-bar fields from a view tree, and nulls
 * them again on unbind. Each lookup is required and typed, so a missing id or a wrong widget class
 * throws at bind time. A second unbind throws because target has already been cleared.
 */
package co.valmera.app.ui.student.testdetails.givetest;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class WebTestActivity_ViewBinding implements Unbinder {
    public WebTestActivity target;

    public WebTestActivity_ViewBinding(WebTestActivity webTestActivity, View view) {
        this.target = webTestActivity;
        webTestActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        webTestActivity.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
        webTestActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebTestActivity webTestActivity = this.target;
        if (webTestActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        webTestActivity.toolbar = null;
        webTestActivity.webView = null;
        webTestActivity.progressBar = null;
    }
}
