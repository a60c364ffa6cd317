/*
 * Hosts a peer-challenge web page in a WebView and lets that page drive native screens through a
 * JavaScript bridge. onCreate checks the login, builds the view model, and takes the page URL
 * either from a deep-link path or from intent extras. setupWebView then registers the view model
 * observers before it loads the page. Page calls reach the view model through JsBridge, and a test
 * link from the view model opens the matching test screen and marks this activity to close.
 * Whenever a screen launched for a result returns, or the activity resumes with that mark set, it
 * finishes with result code 2333.
 */
package co.valmera.app.ui.student.peerchallenge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.peerchallenge.BatchDetailModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.llp.R

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_peer_challenge_web_view.*

import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.student.peerchallenge.PeerChallengeViewModel
import co.valmera.app.ui.student.peerchallenge.PeerChallengeViewModelFactory
import co.valmera.app.utils.NetworkUtils
import co.valmera.app.utils.ShareHelper
import co.valmera.app.utils.Analytics.OnlineTestType
import co.valmera.app.utils.Analytics.YesNo
import co.valmera.app.utils.rx.SchedulerProvider

class PeerChallengeWebViewActivity : BaseActivity() {

    /**
     * Set once a test screen has been launched, so that onResume backs out of this activity
     * instead of showing the page again.
     */
    private var shouldFinish = false
    /**
     * Assigned in onCreate before setupWebView reads it; on the not-logged-in path onCreate
     * returns before either step.
     */
    private lateinit var url: String
    private var testName: String = ""
    private var progressBar: ProgressBar? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Stays null when onCreate leaves early for login, which is why every use goes through ?.
     */
    private var viewModel: PeerChallengeViewModel? = null

    /**
     * Called from the test-link observer and read in onResume.
     */
    fun setShouldFinish(b: Boolean) {
        shouldFinish = b
    }

    /**
     * Needs a Toolbar with id toolbar in the content view, so it must run after setContentView.
     */
    fun setupToolbar(title: String) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title
        supportActionBar?.setHomeButtonEnabled(true)
    }

    /**
     * Any screen launched for a result (request codes 1324 and 101 below) ends this activity when
     * it returns, whatever its result, and passes result code 2333 up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(2333)
        finish()
    }

    /**
     * The result is set before super so the caller sees 2333 on every back exit, including the
     * exits triggered from the page, from the view model and from onResume.
     */
    override fun onBackPressed() {
        setResult(2333)
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        setContentView(R.layout.activity_peer_challenge_web_view)
        progressBar = findViewById(R.id.pbPeerChallenge)

        // Injection must happen before the login check, because dataManager is a lateinit field
        // that only injection fills.
        injectDependencies()
        if (!dataManager.isLoggedIn) {
            navigateToLogin()
            return
        }
        viewModel = ViewModelProvider(
            this,
            PeerChallengeViewModelFactory(
                dataManager, compositeDisposable,
                schedulerProvider
            )
        )
            .get(PeerChallengeViewModel::class.java)

        // For a deep link, path segment 2 holds the page URL as Base64 and segment 3, if present,
        // holds the toolbar title. For example, a path with segments [a, b, X, T] loads the
        // decoded X under the title T. A path with two or fewer segments leaves the extras
        // untouched.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            if (viewModel?.isDeeplinkAllowed() == true) {
                try {
                    val uri = intent.data!!
                    uri.pathSegments.let {
                        if (it.size > 2) {
                            // A malformed Base64 segment throws, and the catch below only prints
                            // it, so the activity goes on with whatever extras the intent already
                            // carries.
                            val str = String(Base64.decode(it[2], Base64.DEFAULT))
                            // A literal {hash} placeholder in the decoded URL is filled with the
                            // view model's hash.
                            val url = if (str.contains("{hash}"))
                                str.replace("{hash}", viewModel?.getHash() ?: "") else str
                            // Writing the values back into the intent lets the extra-reading code
                            // below serve deep links and normal launches alike.
                            intent.putExtra("PARAM_URL", url)

                            if (it.size > 3)
                                intent.putExtra("PARAM_TITLE", it[3])
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (!intent.hasExtra("PARAM_URL")) {
            // Non-deep-link launches without PARAM_URL have nothing to load, so they stop here.
            showToast("Error loading data!!")
            finish()
            return
        }
        // Falls back to the app name when no title was given.
        val title = intent.getStringExtra("PARAM_TITLE")?.toString() ?: getString(R.string.app_name)
        url = intent.getStringExtra("PARAM_URL")?.toString() ?: ""
        testName = intent.getStringExtra("PARAM_TEST_NAME") ?: ""

        setupToolbar(title)

        setupWebView()
    }

    /**
     * Toolbar up finishes directly, so unlike onBackPressed it does not set 2333 first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-checks the login each time the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        if (!dataManager.isLoggedIn)
            navigateToLogin()
        else
            onSessionActive()

        // Once a test has been launched, returning here exits through onBackPressed, which also
        // sets the 2333 result.
        if (shouldFinish) {
            onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        // These observers are bound to this activity's lifecycle and registered before the page
        // loads, so anything the page triggers is delivered only while the activity is started.
        viewModel?.getTestLinkLiveData()?.observe(this, Observer {
            val testLink = it.testLink
            setShouldFinish(true)

            // Routes by test type. PRO_PROFS opens WebTestActivity with the test name and URL. A
            // null or YES isNative opens the native instructions and closes this screen. Any other
            // value opens the CMS page. Both launches made for a result come back through
            // onActivityResult.
            if (testLink.onlineTestType == OnlineTestType.PRO_PROFS.value) {
                val testBaseModel = TestBaseModel()
                testBaseModel.testName = getTestName()
                val proProfIntent = Intent(this@PeerChallengeWebViewActivity, WebTestActivity::class.java)
                    .putExtra("PARAM_TEST", testBaseModel)
                    .putExtra("PARAM_URL", testLink.url)
                startActivityForResult(proProfIntent, 1324)
                return@Observer
            }
            if (testLink.isNative == null || testLink.isNative == YesNo.YES.value) {
                startActivity(
                    Intent(this@PeerChallengeWebViewActivity, InstructionsActivity::class.java)
                        .putExtra("PARAM_TEST_ID", testLink.testId)
                        .putExtra("PARAM_CMS_ACT", testLink.cmsAccessToken)
                )
                finish()
            } else {
                startActivityForResult(
                    Intent(this@PeerChallengeWebViewActivity, CMSWebviewActivity::class.java)
                        .putExtra("PARAM_CMS_URL", testLink.url),
                    101
                )
            }
        })

        // The view model's close signal takes the same exit as the back button.
        viewModel?.getCloseLiveData()?.observe(this, Observer {
            onBackPressed()
        })

        wvPeerChallenge.apply {
            settings.javaScriptEnabled = true
            // Cookies are enabled on the process-wide CookieManager, and third-party cookies are
            // allowed for this WebView on Lollipop and later, where that setting exists.
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.allowFileSchemeCookies()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CookieManager.getInstance().setAcceptThirdPartyCookies(wvPeerChallenge, true)
            webViewClient = ProgressWebViewClient(progressBar)
            webChromeClient = ConsoleChromeClient()
            // Exposes JsBridge to page scripts as the global object mobile. Bridge methods run on
            // a WebView background thread, which is why the back callback hops to the UI thread
            // before touching the activity.
            addJavascriptInterface(
                JsBridge(viewModel, this@PeerChallengeWebViewActivity, getOrgId(),
                    object : BackListener {
                        override fun onBack() {
                            runOnUiThread { onBackPressed() }
                        }
                    }
                ), "mobile"
            )

            // A later call replaces this layer type: API 19 and up end on hardware layers, and API
            // 11 to 18 stay on software.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setAppCacheEnabled(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            if (Build.VERSION.SDK_INT >= 19) {
                this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }

        // Loads the URL that onCreate resolved from the deep link or from the PARAM_URL extra.
        wvPeerChallenge.loadUrl(url)
    }

    /**
     * Lets JsBridge trigger the activity's back handling without holding the activity type.
     */
    internal interface BackListener {
        fun onBack()
    }

    internal class JsBridge(val viewModel: PeerChallengeViewModel?, val context: Context, val organizationId: Int,
                            private val listener: BackListener) {

        @JavascriptInterface
        fun getRefreshAccessToken() {
            // organizationId is fixed when setupWebView builds the bridge, so every refresh uses
            // that same value.
            viewModel?.refreshAccessToken(organizationId)
        }

        @JavascriptInterface
        fun attemptTestCallback(data: String) {
            // The page sends a JSON object whose batchTestId names the test to attempt; a parse
            // error here is not caught.
            val batchDetailModel = Gson().fromJson(data, BatchDetailModel::class.java)
            viewModel?.attemptTest(batchDetailModel.batchTestId)
        }

        @JavascriptInterface
        fun backButtonPressed() {
            listener.onBack()
        }

        @JavascriptInterface
        fun onShareWhatsapp(data: String) {
            val deeplink = Gson().fromJson(data, DeeplinkModel::class.java)
            // Only paramOne of the JSON payload is shared, using the context passed to the bridge.
            ShareHelper.getInstance().shareOnWhatsApp(deeplink.paramOne, context)
        }

        @JavascriptInterface
        fun clevertapEventsFire(data: String) {
            try {
                val gson = Gson()
                // The JSON object is read as an untyped map, so Gson turns its numbers into
                // Double, and the map goes on as event properties. Any parse or tracking failure
                // is printed and dropped.
                val map = gson.fromJson(data, HashMap::class.java) as HashMap<String, Any>
                AnalyticsTracker.trackEvent(map, context)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Keeps all navigation inside the WebView and mirrors page loading on the progress bar, which
     * may be null.
     */
    internal class ProgressWebViewClient(private val progressBar: ProgressBar?) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true after loadUrl means no link is handed to another app; every URL,
            // whatever its scheme, loads here.
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // When offline, the WebView is hidden. Otherwise it stays visible and the error goes
            // to a toast, using the WebView's own description on API 23 and up.
            if (!NetworkUtils.isConnected(view.context)) {
                view.visibility = View.INVISIBLE
                Toast.makeText(view.context, "No internet connection", Toast.LENGTH_SHORT).show()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(view.context, error.description.toString(), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(view.context, "Error Loading!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    internal class ConsoleChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Sends page console output to Logcat under the MSG tag; returning super's value keeps
            // WebView's default handling.
            Log.d("MSG", consoleMessage.message())
            return super.onConsoleMessage(consoleMessage)
        }
    }

    fun getViewModelClass(): ActivityComponent? = null

    fun injectDependencies() {
        // Fills the @Inject fields from the activity component; onCreate calls it before reading
        // any of them.
        getActivityComponent().inject(this)
    }


    // Nothing to renew on return: the page asks for a fresh token itself (getRefreshAccessToken).
    fun onSessionActive() {
    }

    /**
     * Empty when the launching intent carried no PARAM_TEST_NAME; used for the PRO_PROFS test
     * screen.
     */
    fun getTestName(): String {
        return testName
    }
}
