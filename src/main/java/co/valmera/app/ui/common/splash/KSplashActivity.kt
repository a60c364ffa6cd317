/*
 * Decides where the splash screen sends the user: it either fetches organisation settings at once
 * or first waits for the Play install referrer, records its UTM parameters and then opens the
 * login landing screen. onCreate injects and attaches the presenter first, then opens the referrer
 * connection before checkInstallReferrer schedules its delayed read, because that read needs a
 * client that is already connecting. Both the referrer path and onOrgSettingsLoaded end by
 * launching LoginLandingActivity and finishing this activity. The handler and referrer client are
 * shared between the delayed read and onDestroy, which cancels the one and closes the other.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.TextUtils
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.llp.R
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import java.net.URLDecoder
import java.util.TimeZone
import javax.inject.Inject
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.ActivityTracker
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ErrorLogger

class KSplashActivity : BaseActivity(), KSplashView {

    private var handler: Handler? = null
    private var referrerClient: InstallReferrerClient? = null

    @Inject
    lateinit var presenter: KSplashPresenter<KSplashView>

    /**
     * Instance used only to call launch; openLogin and onOrgSettingsLoaded both go through it.
     */
    private var loginLanding = LoginLandingActivity()

    override fun openLogin(launchAs: Int) {
        loginLanding.launch(this@KSplashActivity, launchAs, Analytics.YesNo.NO.value, Analytics.YesNo.NO.value,
                Analytics.YesNo.NO.value, Analytics.YesNo.YES.value, getDeviceCountry(), Analytics.YesNo.YES.value, Analytics.YesNo.NO.value)
                .also { finish() }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        activityComponent.inject(this)
        presenter.onAttach(this)

        // When this check is true, onCreate returns before any referrer or settings work, so
        // nothing here navigates away.
        if (isDeviceCompromised()) {
            return
        }

        startReferrerConnection()
        checkInstallReferrer()
    }

    override fun onDestroy() {
        // Drops the pending 1.5 s read so openLogin cannot fire on a destroyed activity, then
        // releases the referrer service connection.
        handler?.removeCallbacksAndMessages(null)
        referrerClient?.endConnection()
        super.onDestroy()
    }


    private fun startReferrerConnection() {
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        // The listener only logs the setup result; readiness is checked later through isReady
        // rather than stored here.
        referrerClient?.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> // Connection established
                        println("Connection established")
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> println("Connection couldn't be established.")
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> println("API not available on the current Play Store app.")
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                println("restart the connection on the next request to")
            }
        })
    }

    override fun getTimeZoneId(): String {
        return TimeZone.getDefault().id
    }

    private fun checkInstallReferrer() {
        // When the presenter says no referrer check is needed, settings are requested straight
        // away and navigation waits for onOrgSettingsLoaded.
        if (!presenter.shouldCheckReferrer()) {
            presenter.fetchOrgSettings(Integer.parseInt(getString(R.string.valmera_org_id)), getString(R.string.valmera_org_code))
            return
        }

        handler = Handler()
        // The 1500 ms delay gives the asynchronous connection time to finish; if the client is
        // still not ready the read is skipped, yet finally still calls openLogin, so the user
        // moves on even after an early return or an exception.
        handler?.postDelayed(Runnable {
            try {
                val isReady = referrerClient?.isReady ?: false
                println(isReady)
                if (referrerClient == null || !referrerClient!!.isReady ) {
                    return@Runnable
                }

                val response = referrerClient?.installReferrer
                response?.let {
                    val referrerUrl: String = URLDecoder.decode(it.installReferrer, "UTF-8")
                    val referrerClickTime: Long = it.referrerClickTimestampSeconds
                    val appInstallTime: Long = it.installBeginTimestampSeconds
                    val instantExperienceLaunched: Boolean = it.googlePlayInstantParam

                    if (!TextUtils.isEmpty(referrerUrl)) {
                        val queryPairs = HashMap<String, Any>()
                        // Splits the decoded referrer into key=value pairs, e.g.
                        // "utm_source=x&utm_medium=y&flag" gives utm_source→x and utm_medium→y,
                        // while "flag" has no value and is dropped; for "a=b=c" only "b" is kept.
                        val pairs = referrerUrl.split("&")
                        for (pair in pairs) {
                            val idx = pair.split("=")
                            if (idx.size >= 2) {
                                queryPairs[idx[0]] = idx[1]
                            }
                        }

                        // Missing parameters become empty strings, so UtmModel always receives six
                        // non-null values.
                        val source = queryPairs["utm_source"] as String? ?: ""
                        val medium = queryPairs["utm_medium"] as String? ?: ""
                        val term = queryPairs["utm_term"] as String? ?: ""
                        val content = queryPairs["utm_content"] as String? ?: ""
                        val campaign = queryPairs["utm_campaign"] as String? ?: ""
                        val anid = queryPairs["anid"] as String? ?: ""

                        // These fields are added after the UTM values are read, so the tracked
                        // event carries the parsed parameters plus the raw referrer and
                        // timestamps.
                        queryPairs["PARAM_REFER_URL"] = referrerUrl
                        queryPairs["referrerClickTime"] = referrerClickTime.toString()
                        queryPairs["instantExperienceLaunched"] = instantExperienceLaunched.toString()
                        queryPairs["appInstallTime"] = appInstallTime.toString()

                        ActivityTracker.getInstance()
                                .with(this@KSplashActivity)
                                .trackEvent("UTM_TRACK", queryPairs)

                        val utmModel = UtmModel(source, medium, campaign, term, content, anid)

                        presenter.updateUtmData(utmModel, referrerUrl)
                    }
                }
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
            } finally {
                openLogin()
            }
        }, 1500)
    }

    override fun getDeviceCountry(): String {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var deviceCountry = ""
        // Prefers the network country, then the SIM country, and falls back to "IN" when both are
        // empty, e.g. no SIM and no network gives "IN".
        deviceCountry = if (TextUtils.isEmpty(telephonyManager.networkCountryIso)) {
            if (TextUtils.isEmpty(telephonyManager.simCountryIso)) {
                "IN"
            } else telephonyManager.simCountryIso
        } else telephonyManager.networkCountryIso
        return deviceCountry
    }

    override fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?) {
        // A null settings object launches nothing and leaves the splash screen open.
        settings?.let {
            val currentDeviceCountry = if (TextUtils.isEmpty(it.deviceCountry)) getDeviceCountry() else it.deviceCountry
            // Any loginType other than 1 is passed as 0, and an empty server-side country falls
            // back to the device's own country.
            loginLanding.launch(this@KSplashActivity, if (it.loginType == 1) 1 else 0,
                    it.toShowAlternateOption, it.isRetryViaCallEnabled, it.isMobileVerificationRequired, it.isParentLoginAvailable,
                    currentDeviceCountry, it.isManualOTP, it.guestLoginEnabled)
                    .also { this.finish() }
        }
    }

    override fun getComponent(): BaseViewModel? = null

}
