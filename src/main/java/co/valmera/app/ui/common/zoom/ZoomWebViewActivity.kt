/*
 * Shows a web page, passed in the launching intent, inside a WebView whose window blocks
 * screenshots, and lets that page drive the screen through a JavaScript object registered as
 * "mobile". Page calls reach ZoomJsBridge, which forwards them to a ZoomEventListener built in
 * onCreate; the listener switches to the UI thread to go back, show or hide the paste-link button,
 * or load a meeting link. A link typed into the paste dialog goes to
 * ZoomWebViewModel.saveZoomLink, and a response whose status is "success" closes the screen. Views
 * are found once and kept in viewCache for later lookups.
 */
package co.valmera.app.ui.common.zoom

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.NetworkUtils
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.llp.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap
import javax.inject.Inject

class ZoomWebViewActivity(

) : BaseActivity() {

    /**
     * Filled by attachPresenter, which must run before these fields are read when the view model
     * factory is built in onCreate.
     */
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private var viewModel: ZoomWebViewModel? = null

    /**
     * Created on the first getCachedView call and filled as views are found.
     */
    private var viewCache: HashMap<Int, View>? = null

    // The override configuration is not applied on API 21 and 22.
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (Build.VERSION.SDK_INT != 21 && Build.VERSION.SDK_INT != 22) {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    /**
     * The default handling runs first, then the WebView is torn down; destroyWebView also calls
     * finish.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        destroyWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_zoom_web_view)
        setupToolbar()
        // Injection has to happen here, before the factory below reads dataManager,
        // compositeDisposable and schedulerProvider, or the lateinit reads throw.
        attachPresenter()
        viewModel = ViewModelProvider(
                this,
                ZoomWebViewModelFactory(dataManager, compositeDisposable, schedulerProvider)
        ).get(ZoomWebViewModel::class.java)

        viewModel?.responseLiveData?.observe(this,
                Observer<BaseResponseModel> { response ->
                    showMessage(response.message)
                    // The match ignores case, so "SUCCESS" also finishes the activity; any other
                    // status only shows the message.
                    if (response.status.equals("success", true)) {
                        finish()
                    }
                })

        viewModel?.toastMessage?.observe(this, Observer<String> { message ->
            showMessage(message)
        })

        val zoomEventListener = object : ZoomEventListener {
            override fun onBackRequested() {
                // JavaScript interface calls arrive on a WebView background thread, so every UI
                // change is posted with runOnUiThread.
                runOnUiThread { onBackPressed() }
            }

            override fun onFabVisibilityChanged(isEnable: Boolean) {
                if (isEnable) {
                    // The click listener is set again each time the page asks to show the button.
                    runOnUiThread {
                        (getCachedView(
                                R.id.fab_paste_zoom_url) as FloatingActionButton).visibility =
                                View.VISIBLE
                        (getCachedView(R.id.fab_paste_zoom_url) as FloatingActionButton).setOnClickListener { showPasteUrlDialog() }
                    }
                } else {
                    runOnUiThread {
                        (getCachedView(R.id.fab_paste_zoom_url) as FloatingActionButton).visibility =
                                View.GONE
                    }
                }
            }

            override fun onZoomLinkReceived(url: String) {
                runOnUiThread {
                    // A meeting link is loaded into this same WebView only when that package is
                    // installed; otherwise the user is told and the screen closes.
                    val packageInstalled = CommonUtils.isPackageInstalled("us.zoom.videomeetings", packageManager)
                    if (packageInstalled) {
                        (getCachedView(R.id.web_zoom) as WebView).loadUrl(url)
                    } else {
                        showMessage("Please install Zoom App to Go Live")
                        onBackPressed()
                    }
                }
            }
        }

        (getCachedView(R.id.web_zoom) as WebView).addJavascriptInterface(ZoomJsBridge(zoomEventListener), "mobile")
        (getCachedView(R.id.web_zoom) as WebView).webViewClient = object : WebViewClient() {
            // Offline, the WebView is hidden and a fixed toast is shown; online, the error
            // description is shown on API 23 and above, and generic text on older versions.
            override fun onReceivedError(web: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(web, request, error)
                if (!NetworkUtils.isConnected(web.context)) {
                    web.visibility = View.INVISIBLE
                    Toast.makeText(web.context, "No internet connection", Toast.LENGTH_SHORT).show()
                } else {
                    val desc = if (Build.VERSION.SDK_INT >= 23) error.description.toString() else "Error Loading!"
                    Toast.makeText(web.context, desc, Toast.LENGTH_SHORT).show()
                }
            }

            // http and https links stay in this WebView; any other scheme is handed to an activity
            // that can open it, and is dropped if none can. Returning true means the WebView never
            // navigates on its own.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url!!)
                } else {
                    val browseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (browseIntent.resolveActivity(packageManager) != null) {
                        startActivity(browseIntent)
                    }
                }
                return true
            }
        }

        // Pages are always fetched fresh, and JavaScript is on so the page can call the bridge.
        with((getCachedView(R.id.web_zoom) as WebView).settings) {
            setAppCacheEnabled(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            setSupportZoom(true)
            javaScriptCanOpenWindowsAutomatically = true
        }

        // Cookies, including file-scheme and third-party ones, are accepted so the page keeps its
        // session.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(getCachedView(R.id.web_zoom) as WebView, true)
        }

        (getCachedView(R.id.web_zoom) as WebView).apply {
            // Hardware layers on KitKat and above; software layers on Honeycomb through Jelly Bean
            // MR2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && Build.VERSION_CODES.JELLY_BEAN_MR2 >= Build.VERSION.SDK_INT) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // The PARAM_ZOOM_URL extra is required; without it the !! throws and the screen fails
            // to open.
            loadUrl(intent.getStringExtra(PARAM_ZOOM_URL)!!)
        }
    }

    fun provideComponent(): ActivityComponent? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        item.let {
            when (it.itemId) {
                // The toolbar up arrow behaves like the back button; the result still comes from
                // the superclass.
                android.R.id.home -> {
                    onBackPressed()
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * History and cache are cleared (false keeps disk files), about:blank stops the current page,
     * and the view is paused and destroyed before the activity finishes.
     */
    private fun destroyWebView() {
        val wb = (getCachedView(R.id.web_zoom) as WebView)
        wb.clearHistory()
        wb.clearCache(false)
        wb.loadUrl("about:blank")
        wb.onPause()
        wb.removeAllViews()
        wb.destroyDrawingCache()
        wb.destroy()
        finish()
    }

    /**
     * The dialog can't be dismissed by tapping outside; only Save or Cancel closes it. Input is
     * trimmed before saving, so "  abc  " is sent as "abc", while "   " shows an error message and
     * nothing is saved.
     */
    private fun showPasteUrlDialog() {
        val editText = EditText(this).apply {
            gravity = Gravity.CENTER
            hint = "Paste url here"
            setTextColor(ContextCompat.getColor(this@ZoomWebViewActivity, R.color.black))
        }

        val builder = AlertDialog.Builder(this).apply {
            setTitle("Zoom Live Link")
            setView(editText)
            setCancelable(false)
            setPositiveButton("Save") { _, _ ->
                val zoomLink = editText.text.toString()
                if (!TextUtils.isEmpty(zoomLink.trim())) {
                    viewModel?.saveZoomLink(zoomLink.trim())
                }else{
                    showMessage("Please enter valid link")
                }
            }

            setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
        }

        builder.show()

    }

    private fun attachPresenter() {
        activityComponent.inject(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Zoom Live"
        supportActionBar?.setHomeButtonEnabled(true)
    }

    /**
     * Returns the cached view when there is one, otherwise calls findViewById and stores the
     * result; a null result isn't stored, so the lookup runs again on the next call.
     */
    private fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        return viewCache?.get(id) ?: findViewById<View>(id)?.also { viewCache?.set(id, it) }
    }

    class ZoomJsBridge(private val listener: ZoomEventListener) {
        @JavascriptInterface
        fun clickBackPressed() {
            listener.onBackRequested()
        }

        @JavascriptInterface
        fun openZoomLink(urlToLoad: String) {
            listener.onZoomLinkReceived(urlToLoad)
        }

        @JavascriptInterface
        fun showFabButton(isEnable: String) {
            // After trimming, only "0" hides the button; any other text, such as "1", "false" or
            // an empty string, shows it.
            if (isEnable.trim().equals("0", true)) {
                listener.onFabVisibilityChanged(false)
            } else {
                listener.onFabVisibilityChanged(true)
            }
        }
    }

    /**
     * Receives the bridge's calls; the implementation in onCreate moves each one onto the UI
     * thread.
     */
    interface ZoomEventListener {
        fun onBackRequested()
        fun onFabVisibilityChanged(isEnable: Boolean)
        fun onZoomLinkReceived(url: String)
    }

    companion object {
        /**
         * Intent extra key for the URL that onCreate loads first.
         */
        const val PARAM_ZOOM_URL = "PARAM_ZOOM_URL"
    }
}
