/*
 * Runs the login flow as three ViewPager pages: credential entry (0), verification (1) and OTP
 * (2). onCreate inflates the layout, injects dependencies and builds the view model.
 * processDeeplink then gets org settings, either saved or fetched, before setupLoginPages creates
 * the pages and jumps to the level named by the deep link. Fragments call back through the
 * listener interfaces, and navigateToLevel moves the pager and hands credentials to the target
 * fragment, often after a 200 ms delay. The Next and back actions are delegated to whichever page
 * implements LoginStep, and OTP submits go to a lazily built LoginPresenter.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.valmera.llp.databinding.ActivityBottomSheetLoginBinding
import co.valmera.app.helpers.analytics.AnalyticsEventLogger
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.screens.common.login.LoginFragment
import co.valmera.app.screens.common.login.LoginPresenter
import co.valmera.app.screens.common.login.LoginStep
import co.valmera.app.ui.common.login.LoginViewModel
import co.valmera.app.screens.common.login.VerificationFragment
import co.valmera.app.screens.common.utils.DeviceUtils
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.ui.common.extensions.isValidString as isValid
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import java.util.TimeZone
import timber.log.Timber

class LoginBottomSheetActivity : BaseActivity(),
        LoginFragment.LoginListener,
        VerificationFragment.VerificationListener,
        OtpFragment.OtpSubmitListener, OtpFragment.OtpFlowListener {

    private lateinit var binding: ActivityBottomSheetLoginBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * This stays null until settings load. If it is null or has no data, the verification page
     * gets a default settings object.
     */
    private var orgSettings: OrgSettingsResponse? = null

    /**
     * The presenter is lazy, so it is built on the first OTP submit, after onCreate has assigned
     * the lateinit viewModel it needs.
     */
    private val presenterLazy = lazy { LoginPresenter(this, viewModel) }

    private fun getOtpPresenter(): OtpFragment.OtpSubmitListener = presenterLazy.value

    override fun onPrefilledRequested(prevCredentials: String?) {
        showLevelOneWithCredentials(prevCredentials)
    }

    /**
     * The key is added only for non-null credentials. Level_1 then falls back to "data1", which a
     * fresh Bundle lacks, so null credentials just move the pager to page 1.
     */
    override fun showLevelOneWithCredentials(credentials: String?) {
        navigateToLevel("level_1", Bundle().apply {
            if (credentials != null) {
                putString("param_prefilled_cred", credentials)
            }
        })
    }

    /**
     * Credentials go under "received", which only the level_2 branch reads.
     */
    override fun onCredentialsSubmitted(credentials: String) {
        navigateToLevel("level_2", Bundle().apply {
            putString("received", credentials)
        })
    }

    override fun onOtpSubmit(contactNo: String, otp: String, countryCode: Int, userId: Long, isMobile: Boolean) {
        getOtpPresenter().onOtpSubmit(contactNo, otp, countryCode, userId, isMobile)
    }

    override fun onOtpFlowBack() {
        // An empty Bundle moves the pager to page 1 without calling the verification fragment.
        navigateToLevel("level_1", Bundle())
    }

    override fun onOtpFlowNext() {
        // This calls the base back handling directly, skipping this class's override, which would
        // route the back press to the current LoginStep again.
        super.onBackPressed()
    }

    override fun getComponent(): BaseViewModel? {
        return viewModel.activityComponent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBottomSheetLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection runs before viewModelFactory is read on the next line.
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]

        // Portrait is locked on every API level except Android O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        binding.nextButton.setOnClickListener {
            // Next does nothing when the current page cannot be resolved as a LoginStep.
            getCurrentLoginFragment()?.handleNext()
        }

        binding.containerLayout.setOnClickListener {
            hideKeyboard()
        }

        // The deep link is optional. With null, setupLoginPages opens level_1 with no prefilled
        // data.
        val deeplinkModel = intent?.extras?.getParcelable<DeeplinkModel>("DEEPLINK_MODEL")
        processDeeplink(deeplinkModel)
    }

    private fun processDeeplink(deeplinkModel: DeeplinkModel?) {
        // With saved settings the pages are built at once; otherwise they are built only after the
        // fetch reports SUCCESS or ERROR.
        viewModel.getSavedOrgSettings()?.let { orgSettings ->
            Timber.d("OrgSettingsResponse found saved!!")
            this.orgSettings = orgSettings
            setupLoginPages(deeplinkModel)
            trackDeeplinkSource(deeplinkModel)
        } ?: run {
            Timber.e("OrgSettingsResponse not found saved. Making API call!!")

            viewModel.fetchOrgSettings(
                DeviceUtils.getDeviceInfo(this),
                TimeZone.getDefault().id
            ).observe(this, Observer {
                // Each SUCCESS or ERROR emission calls setupLoginPages again, which installs a new
                // adapter and navigates again.
                when (it.status) {
                    ResourceStatus.LOADING -> viewModel.activityComponent.setLoading(true)

                    ResourceStatus.SUCCESS -> {
                        viewModel.activityComponent.setLoading(false)
                        val organizationData = it.data
                        orgSettings = organizationData
                        setupLoginPages(deeplinkModel)
                        trackDeeplinkSource(deeplinkModel)
                    }

                    // On error the pages are still built from whatever data the resource carries.
                    // If that is null, the default settings in setupLoginPages apply.
                    ResourceStatus.ERROR -> {
                        viewModel.activityComponent.setLoading(false)
                        orgSettings = it.data
                        setupLoginPages(deeplinkModel)
                        trackDeeplinkSource(deeplinkModel)
                    }
                }
            })
        }
    }

    private fun setupLoginPages(deeplinkModel: DeeplinkModel?) {
        // Example: paramOne "verification_only" with a phone number in paramTwo shows the OTP
        // page, and the number reaches the OTP fragment as "data1" 200 ms later.
        val initialLevel = deeplinkModel?.paramOne ?: "level_1"
        val data1 = deeplinkModel?.paramTwo
        val data2 = Bundle().apply {
            putString("data1", data1)
        }

        //create and add fragments
        // There are a total of 3 levels and we need to add 3 fragment
        binding.loginViewPager.adapter =
                BatchDetailsPagerAdapter(supportFragmentManager).apply {
                    // The order of these addFragment calls fixes page indices 0, 1 and 2, which
                    // navigateToLevel and getItem rely on.
                    addFragment(LoginFragment())
                    // The fallback settings turn every yes/no flag to NO, set loginType 0 and
                    // leave deviceCountry null.
                    addFragment(VerificationFragment.newInstance(orgSettings?.data ?: OrgSettingsResponse.OrgSettings().apply {
                        toShowAlternateOption = Analytics.YesNo.NO.value
                        guestLoginEnabled = Analytics.YesNo.NO.value
                        isParentLoginAvailable = Analytics.YesNo.NO.value
                        loginType = 0
                        isRetryViaCallEnabled = Analytics.YesNo.NO.value
                        isMobileVerificationRequired = Analytics.YesNo.NO.value
                        deviceCountry = null
                    }))
                    addFragment(OtpFragment())
                }
        // A level string that matches no branch leaves the pager on its current page.
        navigateToLevel(initialLevel, data2)
    }

    /**
     * Levels map to pages as follows: level_0 to 0, level_1 to 1, and level_2, verification_only
     * and continue_with_prefilled to 2. Delayed fragment calls are skipped if the activity is
     * finishing by the time they run.
     */
    private fun navigateToLevel(level: String, data: Bundle) {
        when (level) {
            "level_0" -> {
                binding.loginViewPager.currentItem = 0
                // The callback on page 0 is re-enabled 200 ms after the page switch.
                Handler().postDelayed({
                    if (!isFinishing) {
                        (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(0)
                            ?.let { fragment ->
                                (fragment as? LoginFragment)?.setCallbackEnabled(true)
                            }
                    }
                }, 200)
            }
            "level_1" -> {
                binding.loginViewPager.currentItem = 1
                // Prefilled credentials win over the deep link's "data1". The flow defaults to 100
                // unless the caller supplied one, as onActivityResult does with 101.
                val data2 = data.getString("param_prefilled_cred") ?: data.getString("data1")
                if (data2.isValid()){
                    Handler().postDelayed({
                        if (!isFinishing) {
                            (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(1)
                                ?.let { fragment ->
                                    (fragment as? VerificationFragment)?.setFlowAndCredentials(Pair(data.getInt("param_navigation_flow", 100), data2))
                                }
                        }
                    }, 200)
                }
            }
            "level_2" -> {
                binding.loginViewPager.currentItem = 2
                // Unlike the other branches, level_2 updates the OTP fragment immediately, with no
                // delay.
                val data2 = data.getString("received")
                if (data2.isValid()){
                    (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(2)
                        ?.let { fragment ->
                            (fragment as? OtpFragment)?.updateReceivedCredentials(data2)
                        }
                }
            }

            "verification_only" -> {
                binding.loginViewPager.currentItem = 2
                val credentials = data.getString("data1")
                if (credentials.isValid()) {
                    Handler().postDelayed({
                        if (!isFinishing) {
                            (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(2)?.let { fragment ->
                                (fragment as? OtpFragment)?.let { otpFragment ->
                                    otpFragment.setCallbackFlag(isFromLevel0 = true)
                                    // Verification-only entry marks the OTP page as coming from
                                    // level 0 before handing it the credentials.
                                    otpFragment.updateReceivedCredentials(credentials)
                                }
                            }
                        }
                    }, 200)
                }
            }

            "continue_with_prefilled" -> {
                // This shows the OTP page but also primes the verification page, using flow
                // default 101, and marks the OTP page as not coming from level 0.
                binding.loginViewPager.currentItem = 2
                val credentials = data.getString("data1")
                if (credentials.isValid()) {
                    Handler().postDelayed({
                        if (!isFinishing) {
                            (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(1)?.let { fragment ->
                                (fragment as? VerificationFragment)?.setFlowAndCredentials(
                                    Pair(
                                        data.getInt(
                                            "param_navigation_flow",
                                            101
                                        ),
                                        credentials
                                    )
                                )
                            }
                            (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(2)?.let { fragment ->
                                (fragment as? OtpFragment)?.let { otpFragment ->
                                    otpFragment.setCallbackFlag(isFromLevel0 = false)
                                    otpFragment.updateReceivedCredentials(credentials)
                                }
                            }
                        }
                    }, 200)
                }
            }
        }
    }

    private fun trackDeeplinkSource(deeplinkModel: DeeplinkModel?) {
        deeplinkModel?.let {
            val deeplinkSource = it.paramSource
            if (deeplinkSource != null) {
                // Only "Buy Course" maps to the buy-now string; any other non-null source uses the
                // know-more string.
                val action = when (deeplinkSource) {
                    "Buy Course" -> getString(R.string.buy_now_guest)
                    else -> getString(R.string.know_more_guest)
                }
                try {
                    val bundle = HashMap<String, Any>()
                    bundle["ACTION"] = action
                    bundle["source"] = deeplinkSource
                    AnalyticsEventLogger.track(bundle, this)
                } catch (e: java.lang.Exception) {
                    ErrorLogger.log(e)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1378 with RESULT_OK is handled here. Such a result without
        // "param_email_num" does nothing and is not passed to super.
        if (requestCode == 1378 && resultCode == Activity.RESULT_OK) {
            // Reopens level 1 with the returned e-mail or number prefilled
            data?.getStringExtra("param_email_num")?.let {
                navigateToLevel("level_1", Bundle().apply {
                    putString("param_prefilled_cred", it)
                    putInt("param_navigation_flow", 101)
                })
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // The current step decides how to handle back, such as moving to an earlier page. Only an
        // unresolved page falls through to the default behaviour.
        val currentStep = getCurrentLoginFragment()
        if (currentStep != null) {
            currentStep.handleBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun getCurrentLoginFragment(): LoginStep? {
        // Any failure while resolving the page yields null, so back falls through to the default
        // behaviour instead of crashing.
        // A recreated screen shows the pages the fragment manager restored, not the adapter's new ones.
        return try {
            (BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.loginViewPager.id, binding.loginViewPager.currentItem)
                    ?: (binding.loginViewPager.adapter as? BatchDetailsPagerAdapter)?.getItem(binding.loginViewPager.currentItem))
                    // The safe cast also returns null for a page that does not implement
                    // LoginStep.
                    as? LoginStep
        } catch (e: Exception) {
            null
        }
    }

    companion object
}
