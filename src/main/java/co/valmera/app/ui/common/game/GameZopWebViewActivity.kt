/*
 * Hosts a game page in a WebView. onCreate reads the URL from the EXT_GAME_URL extra, sets up
 * JavaScript, storage, cookies, media playback and the rendering layer, then loads the page; when
 * the extra is missing or empty it shows a toast and finishes instead. Every later navigation goes
 * through GameZopWebViewClient. That client keeps URLs whose host belongs to a short list of
 * domains inside the WebView and hands all others to another app through an ACTION_VIEW intent.
 * onDestroy releases the WebView once the activity is torn down.
 */
package co.valmera.app.ui.common.game

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import co.valmera.app.ui.base.ActivityComponent
import kotlinx.android.synthetic.main.activity_game_zop_webview.*
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

class GameZopWebViewActivity : BaseActivity() {
    /**
     * Set only after the extra has been checked to be non-empty, which is why the non-null
     * assertion at loadUrl holds.
     */
    private var gameUrl: String? = null
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_zop_webview)
        if (intent.hasExtra("EXT_GAME_URL") && !TextUtils.isEmpty(intent.getStringExtra("EXT_GAME_URL"))) {
            gameUrl = intent.getStringExtra("EXT_GAME_URL")

            webViewGameZop.isSoundEffectsEnabled = true
            webViewGameZop.settings.javaScriptEnabled = true
            webViewGameZop.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewGameZop.settings.setGeolocationEnabled(true)
            webViewGameZop.settings.useWideViewPort = true
            webViewGameZop.settings.loadWithOverviewMode = true
            webViewGameZop.settings.allowContentAccess = true
            webViewGameZop.settings.databaseEnabled = true
            webViewGameZop.settings.loadsImagesAutomatically = true
            CookieManager.getInstance().setAcceptCookie(true)
            // An alpha of 1 out of 255 makes the background almost fully transparent, so whatever
            // is drawn beneath the WebView shows through until the page paints.
            webViewGameZop.setBackgroundColor(Color.argb(1, 0, 0, 0))

            webViewGameZop.settings.domStorageEnabled = true
            webViewGameZop.settings.databaseEnabled = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webViewGameZop, true)
            }
            if (Build.VERSION.SDK_INT >= 21) {
                webViewGameZop.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webViewGameZop.settings.mediaPlaybackRequiresUserGesture = false
            }

            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(false)
            }
            //From KitKat on start with the hardware layer for better performance,
            //below that start with the software layer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webViewGameZop.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                webViewGameZop.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            webViewGameZop.settings.allowFileAccess = false

            webViewGameZop.webViewClient = GameZopWebViewClient()
            webViewGameZop.loadUrl(gameUrl!!)
        } else {
            showToast("Invalid link")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy runs after super.onDestroy, so the WebView must not be touched by anything that
        // runs later.
        webViewGameZop.destroy()
    }

    class GameZopWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning true on every call means the WebView never follows a link by itself. Each
            // URL is either loaded again explicitly through loadUrl or sent out of the app.
            super.shouldOverrideUrlLoading(view, url)

            var host = ""

            // A malformed URL leaves host empty. An empty host matches no allowed domain, so the
            // link is routed to openExternalUrl.
            try {
                val webUrl = URL(url)
                host = webUrl.host
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

            view?.let {
                if (isAllowedHost(host)) {
                    it.loadUrl(url!!)
                } else {
                    url?.let { link -> openExternalUrl(it, url) }
                }
            }
            return true
        }

        private fun isAllowedHost(host: String): Boolean {
            val h = host.toLowerCase(Locale.ROOT)
            // The host is lowercased with Locale.ROOT, then matched against each domain exactly or
            // as a subdomain. For example, "PLAY.GameZop.com" becomes "play.gamezop.com", ends
            // with ".gamezop.com" and stays in the WebView. "notgamezop.com" passes neither test
            // and goes external.
            return listOf("gamezop.com", "securegw.paytm.in", "hdfcbank.com")
                .any { h == it || h.endsWith(".$it") }
        }

        private fun openExternalUrl(view: WebView, externalUrl: String?) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl))
            // queryIntentActivities confirms that some activity can handle the URI before it is
            // started; startActivity would otherwise throw ActivityNotFoundException.
            if (view.context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0) {
                view.context.startActivity(intent)
            } else {
                Toast.makeText(view.context, "No application found.", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getActivityComponent(): ActivityComponent? = null

    companion object
}
