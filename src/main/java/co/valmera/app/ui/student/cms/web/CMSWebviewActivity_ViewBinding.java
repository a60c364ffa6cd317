/*
 * Copies the activity's web view and progress bar out of the given root view into its fields by
 * resource id, and nulls them again on unbind. Lookup fails if either view is missing or is of
 * another type.
 */
package co.valmera.app.ui.student.cms.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class CMSWebviewActivity_ViewBinding implements Unbinder {
    public CMSWebviewActivity target;

    public CMSWebviewActivity_ViewBinding(CMSWebviewActivity cMSWebviewActivity, View view) {
        this.target = cMSWebviewActivity;
        cMSWebviewActivity.cmsWebView = Utils.findRequiredViewAsType(view, R.id.wv_cms, "field 'cmsWebView'", WebView.class);
        cMSWebviewActivity.pb_cms = Utils.findRequiredViewAsType(view, R.id.pb_cms, "field 'pb_cms'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        CMSWebviewActivity cMSWebviewActivity = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // fields twice.
        if (cMSWebviewActivity != null) {
            this.target = null;
            cMSWebviewActivity.cmsWebView = null;
            cMSWebviewActivity.pb_cms = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
