/*
 * Builds its view in code: a close button above a WebView with a centred progress spinner, the
 * WebView taking 80% of the screen's height. The URL comes from the fragment arguments set by
 * newInstance; a missing or empty one dismisses the sheet at once. Any dismissal tells a host
 * activity that implements the contract to go back. The WebView is kept in a field so
 * onDestroyView can destroy it.
 */
package co.valmera.app.ui.feature

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that browses a web page in the app: the deeplink's paramOne is the URL (the
 * "UTIL_BROWSER" screen). Closing the sheet tells the host ([UtilBrowserContract.goBack]).
 */
class UtilBrowser : BottomSheetDialogFragment() {

    /** What the host of the sheet does when the sheet closes. */
    interface UtilBrowserContract {
        fun goBack()
    }

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val close = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_cross)
            val padding = (12 * density).toInt()
            setPadding(padding, padding, padding, padding)
            contentDescription = "Close"
            setOnClickListener { dismiss() }
        }
        root.addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
        })
        val frame = FrameLayout(context)
        val progress = ProgressBar(context)
        val web = WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
            // another app.
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The spinner shows while loading is under 100 and hides when the page is
                    // complete: 40 shows it, 100 hides it.
                    progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }
        }
        webView = web
        // A fixed height taken from the screen, so a 1920 px high screen gives a 1536 px WebView.
        frame.addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (context.resources.displayMetrics.heightPixels * 0.8).toInt()))
        frame.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val url = arguments?.getParcelable<DeeplinkModel>(PARAM_DEEPLINK)?.paramOne
        if (url.isNullOrEmpty()) {
            // With no URL the sheet is dismissed instead of showing an empty page.
            dismiss()
        } else {
            web.loadUrl(if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url")
        }
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for the close button and for any other dismissal alike. A host activity without the
        // contract is simply not told.
        super.onDismiss(dialog)
        (activity as? UtilBrowserContract)?.goBack()
    }

    override fun onDestroyView() {
        // Destroying the WebView stops its page. The field is cleared so a later onCreateView
        // starts from a new WebView.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val PARAM_DEEPLINK = "PARAM_DEEPLINK"

        @JvmStatic
        fun newInstance(deeplinkModel: DeeplinkModel): UtilBrowser = UtilBrowser().apply {
            arguments = Bundle().apply { putParcelable(PARAM_DEEPLINK, deeplinkModel) }
        }
    }
}
