/*
 * Binds PreviewTestActivity's toolbar, web view and progress bar from its layout through
 * ButterKnife's Unbinder contract. Each lookup is required, so a missing id fails at bind time
 * with a message naming the field.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class PreviewTestActivity_ViewBinding implements Unbinder {
  public PreviewTestActivity target;

  public PreviewTestActivity_ViewBinding(PreviewTestActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PreviewTestActivity target = this.target;
    // Target is cleared before the fields, so a second unbind throws instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
  }
}
