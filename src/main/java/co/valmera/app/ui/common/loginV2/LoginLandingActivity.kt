/*
 * Runs the login landing screen: a three-page pager that advances by itself, an entry row or a
 * "continue" button that both hand off to a registration deeplink, and an optional guest login.
 * onCreate reads the launch extras, starts observing the view model's login result and builds the
 * credentials client. It then calls handleDeepLink, which either routes an incoming VIEW link or
 * sets up the saved-account and phone/email views. The loginType field is shared state: 0 selects
 * phone handling, and it drives the input setup, the hint picker request and how onActivityResult
 * validates the returned credential before submit. A successful login result leads to
 * navigateAfterLogin, which copies the routing extras from this activity's intent into the home
 * screen for the user's role.
 */
package co.valmera.app.ui.common.loginV2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.llp.R
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.intercom.android.sdk.Intercom
import co.valmera.llp.databinding.ActivityLoginBinding
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.extensions.isFalse
import co.valmera.app.ui.common.extensions.isTrue
import co.valmera.app.ui.common.extensions.isValidEmail
import co.valmera.app.ui.common.extensions.isValidIndianMobileNumber
import co.valmera.app.ui.common.extensions.isValidString
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.login.LoginPage
import co.valmera.app.ui.common.login.LoginViewModel
import co.valmera.app.ui.common.pager.LoginPageTransformer
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.DeeplinkHelper
import co.valmera.app.utils.ErrorLogger

class LoginLandingActivity : BaseActivity() {

    /**
     * Intent factories that other screens use to exit the app, restart login or return to splash.
     */
    companion object LoginIntents {

        /**
         * Relaunches this activity with PARAM_EXIT_APP set to 1. CLEAR_TOP drops the activities
         * above an existing instance, and handleDeepLink finishes as soon as it sees the extra, so
         * the stack closes out through this screen.
         */
        fun exitAppIntent(activity: BaseActivity) : Intent {
            return Intent(activity, LoginLandingActivity::class.java).apply {
                putExtra("PARAM_EXIT_APP", 1)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * CLEAR_TASK together with NEW_TASK empties the current task before splash starts, so back
         * cannot return to an earlier screen.
         */
        fun splashIntent(activity: BaseActivity): Intent {
            return Intent(activity, KSplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        /**
         * Clears the task the same way as splashIntent but lands on this screen without the exit
         * extra, so the normal login flow runs.
         */
        fun restartLoginIntent(activity: BaseActivity): Intent {
            return Intent(activity, LoginLandingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }


    }

    /**
     * Leaves every tab unchanged; the mediator only needs it to keep the tab indicators in step
     * with the pager position.
     */
    private object TabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        }
    }

    /**
     * Built in onCreate and required before requestCredentialHint, which every call to
     * updateLoginMode reaches.
     */
    private lateinit var credentialClient: GoogleApiClient
    /**
     * Flipped with 1 - loginType by the clickable spans, so it alternates between 0 and 1 when it
     * starts at either value.
     */
    private var loginType: Int = 0
    /**
     * Analytics YesNo values from the launch extras; this one decides whether the prompt text
     * carries a clickable link that switches between phone and email.
     */
    private var showAlternateOptions: Int = Analytics.YesNo.NO.value
    private var guestLoginEnabled: Int = Analytics.YesNo.NO.value
    private var guestLoginVisible = false
    /**
     * Set only when onActivityResult receives a phone number or email that passes validation;
     * submit reads it.
     */
    private var credentialId: String? = null
    private lateinit var binding: ActivityLoginBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Identifier shown on the continue button and passed to the registration deeplink. Choosing
     * "login as different user" sets it to an empty string.
     */
    private var displayName: String? = null
    private var pagerAdapter: LoginPagerAdapter? = null
    /**
     * Once true, hasSavedAccount returns false for the rest of this activity's life, so the manual
     * entry row is shown instead of the continue button.
     */
    private var loginAsDifferentUser = false
    /**
     * Kept so onDestroy can interrupt the thread.
     */
    private var autoScroller: Thread? = null

    /**
     * Always three pages; LoginPage.create receives the page position.
     */
    inner class LoginPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 3
        override fun createFragment(position: Int) = LoginPage.create(position)
    }

    /**
     * Starts a background thread that sleeps 3 seconds, then posts a page advance to the UI
     * thread, and repeats. An interrupt during the sleep throws InterruptedException, which ends
     * the loop. setupViewPager calls this once.
     */
    private fun startAutoScroll() {
        val autoScrollThread = object : Thread() {
            override fun run() {
                try {
                    while (!isInterrupted) {
                        sleep(3000L)
                        runOnUiThread {
                            scrollToNextPage()
                        }
                    }
                } catch (e: InterruptedException) {
                    // Thread interrupted, exit loop
                }
            }
        }
        autoScrollThread.start()
        autoScroller = autoScrollThread
    }

    /**
     * Wraps around at the end: with 3 pages, item 2 goes to 0 and item 0 goes to 1. Needs
     * pagerAdapter, which setupViewPager sets before auto-scroll starts.
     */
    private fun scrollToNextPage() {
        val currentItem = binding.viewPager2.currentItem
        val totalItems = pagerAdapter!!.itemCount
        val nextItem = if (currentItem < totalItems - 1) currentItem + 1 else 0
        binding.viewPager2.setCurrentItem( nextItem, true )
    }

    /**
     * Runs on every post-login navigation and passes PARAM_TYPE 4 to SubscriberUpdateService.
     */
    private fun startSubscriberService(){
        val serviceIntent = Intent(this, SubscriberUpdateService::class.java)
        serviceIntent.putExtra("PARAM_TYPE", 4)
        startService(serviceIntent)
    }

    /**
     * Does nothing unless the user is logged in, so callers in handleDeepLink check isLoggedIn
     * again afterwards to decide whether to stop. When logged in, it first hands any stored
     * deeplink URL to DeeplinkHelper; an exception there is printed and ignored. It then starts
     * the subscriber service and picks the home screen: student home, the separate parent route,
     * or tutor home for every other user.
     */
    private fun navigateAfterLogin() {
        if (!viewModel.isLoggedIn()) return

        try {
            val url = viewModel.getDataManager().getDeeplinkUrl()
            url?.let {
                DeeplinkHelper.handleUrl(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startSubscriberService()
        val intent = if (viewModel.isStudent()) {
            Intent(this, StudentHomeActivity::class.java)
        } else if (viewModel.isParent()) {
            navigateToParentHome()
            return
        } else {
            Intent(this, HomeActivity::class.java)
        }

        // Forwards routing extras placed on this intent by the caller or by handleDeepLink.
        // PARAM_TAB_NAME is copied even when it is absent, in which case it is null.
        if (getIntent().hasExtra("PARAM_TAB_ID")) {
            intent.putExtra("PARAM_TAB_ID", getIntent().getStringExtra("PARAM_TAB_ID"))
        }
        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"))
        if (getIntent().hasExtra("PARAM_SURVEY_HASH")) {
            intent.putExtra("PARAM_SURVEY_HASH", getIntent().getStringExtra("PARAM_SURVEY_HASH"))
        }
        if (getIntent().hasExtra("OPEN_BATCH_REQUEST")){
            intent.putExtra("OPEN_BATCH_REQUEST",getIntent().getStringExtra("OPEN_BATCH_REQUEST"))
        }
        // The login screen is finished after the start, so back from home does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
        finish()
    }

    /**
     * Handles only the hint picker result started with request code 200; a cancelled picker or any
     * other request is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Both assertions throw if an OK result arrives without data or without the credential
            // extra.
            val cred: Credential = data!!.getParcelableExtra(Credential.EXTRA_KEY)!!
            if (loginType == 0) {
                var phoneNumber: String = cred.id
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Strips one leading prefix from values longer than 10 characters, checked in
                    // the order "0", "91", "+91". For example "+919876543210" becomes "9876543210"
                    // through the third branch, and "09876543210" becomes "9876543210" through the
                    // first. Values of 10 or fewer characters are kept as they are.
                    if (phoneNumber.length > 10) {
                        phoneNumber = if (phoneNumber.startsWith("0")) {
                            phoneNumber.substring(1)
                        } else if (phoneNumber.startsWith("91")) {
                            phoneNumber.substring(2)
                        } else if (phoneNumber.startsWith("+91")) {
                            phoneNumber.substring(3)
                        } else {
                            phoneNumber
                        }
                    }
                    // An invalid number is not stored, so credentialId keeps whatever it held
                    // before. submit still runs and shows its toast when the value fails
                    // validation.
                    if (phoneNumber.isValidIndianMobileNumber()) credentialId = phoneNumber
                }
            } else {
                val email: String = cred.id
                if (email.isValidEmail()) credentialId = email
            }
            submit()
        }
    }

    fun getLoginState() = viewModel.getState()

    /**
     * Order matters here. The binding must exist before any view access, and the view model before
     * readIntentExtras reads the data manager. The observer is registered before any login work
     * starts. The credentials client is built before handleDeepLink, because handleDeepLink can
     * reach updateLoginMode and the hint picker. setupViewPager runs last, even when
     * handleDeepLink has already called finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, viewModelFactory).get(LoginViewModel::class.java)
        readIntentExtras()
        observeLoginState()
        // Used only to build the hint picker intent in requestCredentialHint.
        val builder = GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()
        credentialClient = builder
        handleDeepLink()
        setupViewPager()
    }

    override fun onDestroy() {
        // Stops the auto-scroll thread so it does not keep posting page changes after the activity
        // is destroyed.
        autoScroller?.interrupt()
        super.onDestroy()
    }

    /**
     * The parent home receives only the tab name. The tab id, survey hash and batch request extras
     * that navigateAfterLogin copies for other roles are not passed on.
     */
    private fun navigateToParentHome(){
        val intent = Intent(
            this,
            ParentHomeActivity::class.java
        ).apply {
            putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"))
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent)
        finish()
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners() {
        binding.llEnterNo.setOnClickListener {
            openRegistrationDeeplink(displayName, loginType)
        }
        binding.tvGuestLogin.setOnClickListener {
            viewModel.guestLogin(orgId)
        }
        binding.tvLoginAsDifferentUser.setOnClickListener {
            // An empty string rather than null; updateViewVisibility checks it with isNullOrEmpty
            // when deciding whether to hide the guest area.
            displayName = ""
            loginAsDifferentUser = true
            updateViewVisibility()
            binding.tvLoginHeading.text = getString(R.string.login_or_signup)
            updateLoginMode(loginType)
        }
        binding.btnContinue.setOnClickListener {
            openRegistrationDeeplink(displayName, loginType, "continue_with_prefilled")
        }
        // Tapping the text field does the same as tapping the entry row.
        binding.etMobile.setOnClickListener {
            binding.llEnterNo.callOnClick()
        }
    }

    /**
     * Shows the saved mobile when its first 10 characters equal the last login id, and the saved
     * email otherwise. Example: saved mobile "9876543210" and last login id "9876543210" gives the
     * mobile; if the last login id is an email, the email is shown.
     */
    private fun resolveDisplayName() {
        displayName = if (hasSavedMobile()) {
            val fullMobile = viewModel.getDataManager().getMobile()
            val slicedMobile = fullMobile?.take(10)
            if (slicedMobile == viewModel.getDataManager().getLastLoginId()) {
                viewModel.getDataManager().getMobile()?.take(10)
            } else {
                viewModel.getDataManager().getEmail()
            }
        } else {
            viewModel.getDataManager().getEmail()
        }
    }

    /**
     * Validates credentialId against the current mode before opening registration. A null
     * credential becomes a single space, which fails both checks, so the user sees a toast.
     */
    private fun submit() {
        val phoneNumberOrEmail = credentialId?.trim()?.toString() ?: " "
        if (loginType == 1) {
            if (phoneNumberOrEmail.isValidEmail()) {
                openRegistrationDeeplink(phoneNumberOrEmail, loginType)
            } else {
                showToast("Check entered email!")
            }
        } else {
            if (phoneNumberOrEmail.isValidIndianMobileNumber()) {
                openRegistrationDeeplink(phoneNumberOrEmail, loginType)
            } else {
                showToast("Check entered number!")
            }
        }
    }

    /**
     * Applies the options only when all seven extras are present, as launch writes them; any
     * partial set leaves the defaults. Of the values read, only login type, the alternate-options
     * flag and the guest-login flag are kept.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("param_login_type") &&
            intent.hasExtra("param_to_show_alternate_options") &&
            intent.hasExtra("param_is_retry_via_call_enabled") &&
            intent.hasExtra("param_is_mobile_verification_required") &&
            intent.hasExtra("param_is_parent_login_available") &&
            intent.hasExtra("param_country_code") &&
            intent.hasExtra("param_guest_login_enabled")) {
            loginType = intent.getIntExtra("param_login_type", 0)
            showAlternateOptions = intent.getIntExtra("param_to_show_alternate_options", Analytics.YesNo.YES.value)
            intent.getIntExtra("param_is_retry_via_call_enabled", Analytics.YesNo.YES.value)
            intent.getIntExtra("param_is_mobile_verification_required", Analytics.YesNo.YES.value)
            intent.getIntExtra("param_is_parent_login_available", Analytics.YesNo.YES.value)
            guestLoginEnabled = intent.getIntExtra("param_guest_login_enabled", Analytics.YesNo.NO.value)
            intent.getStringExtra("param_country_code")
        }
        // Runs regardless of the extras. displayName starts as the first 10 characters of the
        // saved mobile, or null, until resolveDisplayName replaces it.
        displayName = viewModel.getDataManager().getMobile()?.take(10)
    }

    /**
     * True when the saved mobile has at least 10 characters and its first 10 form a valid Indian
     * mobile number; for example "9876543210" plus any suffix passes.
     */
    private fun hasSavedMobile(): Boolean {
        val fullMobile = viewModel.getDataManager().getMobile()
        return fullMobile != null && fullMobile.length >= 10 && fullMobile.take(10).isValidIndianMobileNumber()
    }

    /**
     * Having either a saved mobile or a saved email counts as a saved account.
     */
    private fun hasSavedAccount(): Boolean {
        if (loginAsDifferentUser) return false
        return viewModel.getDataManager().getMobile().isValidString() ||
                viewModel.getDataManager().getEmail().isValidString()
    }


    private fun observeLoginState() {
        // Drives the loading overlay. A successful result goes on to navigateAfterLogin, which
        // still checks isLoggedIn itself.
        viewModel.getLoginResult().observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    navigateAfterLogin()
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
            }
        })
    }

    /**
     * Checks the exit extra first. It then routes VIEW links by their path segments, and otherwise
     * sets up the login views. The link branches write routing extras into this activity's intent
     * and call navigateAfterLogin. They return only when the user is already logged in. Otherwise
     * execution falls through to the login setup, and the stored extras are forwarded once a later
     * success result calls navigateAfterLogin.
     */
    private fun handleDeepLink() {
        if (intent != null && intent.getIntExtra("PARAM_EXIT_APP", 0) == 1) {
            finish()
            return
        }
        if (intent != null && intent.action != null && intent.action == Intent.ACTION_VIEW) {
            val ar = intent.data
            try {
                // The path segments of the link choose what to open after login
                val parts = ar?.pathSegments
                // A link without data makes parts null. The assertion then throws, and the catch
                // below logs the exception and tries normal navigation.
                if (parts!!.size > 2) {

                    // For a path like /x/br/123 the segments are ["x", "br", "123"], so segment 2,
                    // "123", becomes the batch request id.
                    if (parts[1] == "br") {
                        System.out.println(parts)

                        val batchReqID = parts[2]
                        if (!TextUtils.isEmpty(batchReqID))
                            intent.putExtra("OPEN_BATCH_REQUEST" , batchReqID)
                        navigateAfterLogin()
                        if (viewModel.isLoggedIn()) return
                    }
                    // Store links open the store tab and pass segment 2 through as PARAM_TAB_ID.
                    if (parts[1] == "store"){
                        intent.putExtra("PARAM_TAB_NAME", "SCREEN_STORE")
                        val pdfURL = parts[2]
                        intent.putExtra("PARAM_TAB_ID", pdfURL)
                        navigateAfterLogin()
                        if (viewModel.isLoggedIn()) return
                    }

                    // Segment 2 is Base64-decoded and opened in the in-app browser, and this
                    // screen finishes whether or not the user is logged in. Input that is not
                    // valid Base64 throws IllegalArgumentException, which the catch below handles.
                    if (parts[1] == "browser") {
                        val decoded = Base64.decode(parts[2], Base64.DEFAULT)
                        val encoded = String(decoded)
                        if (!TextUtils.isEmpty(encoded)){
                            val deeplinkModel = DeeplinkModel()
                            deeplinkModel.screen = "UTIL_BROWSER"
                            deeplinkModel.paramOne = String(decoded)
                            DeeplinkHelper.openDeeplink(this, deeplinkModel, null)
                            finish()
                            return
                        }
                    }
                    // Tested separately from the segment 1 checks. A tutor gets the Intercom
                    // composer, prefilled with segment 3 when there is one, and this screen
                    // closes. Any other user goes through normal navigation.
                    if (parts[2] == "chat") {
                        if (viewModel.isTutor()) {
                            if (parts.size > 3) {
                                Intercom.client().displayMessageComposer(parts[3])
                            } else {
                                Intercom.client().displayMessageComposer("")
                            }
                            finish()
                            return
                        } else {
                            navigateAfterLogin()
                        }
                        if (viewModel.isLoggedIn()) return
                    }
                } else if (parts.size > 1) {
                    val subType = parts[1]

                    if (!TextUtils.isEmpty(subType)) {
                        when (subType) {
                            "help" -> {
                                // Only tutors get the Intercom messenger; other users fall through
                                // to plain navigation.
                                if (viewModel.isTutor()) { Intercom.client().displayMessenger()
                                    finish()
                                    return
                                }
                            }
                            "reports", "report" -> intent.putExtra(
                                "PARAM_TAB_NAME",
                                "SCREEN_REPORTS"
                            )
                            "home" -> intent.putExtra(
                                "PARAM_TAB_NAME",
                                "SCREEN_HOME"
                            )

                            "batch", "batches" -> intent.putExtra(
                                "PARAM_TAB_NAME",
                                "SCREEN_BATCHES"
                            )

                            "chat", "chats" -> intent.putExtra(
                                "PARAM_TAB_NAME",
                                "SCREEN_CHATS"
                            )

                            "store" -> intent.putExtra(
                                "PARAM_TAB_NAME",
                                "SCREEN_STORE"
                            )
                            "posters" -> {
                                // Opens the marketing collateral screen only for tutors who have
                                // posters enabled; anyone else falls through to plain navigation.
                                if (viewModel.isTutor() && viewModel.isPostersEnabled()){
                                    val deeplinkModel = DeeplinkModel()
                                    deeplinkModel.screen = "SCREEN_MARKETING_COLLATERAL"
                                    DeeplinkHelper.openDeeplink(this, deeplinkModel, null)
                                    finish()
                                    return
                                }
                            }
                            "timetable" -> intent.putExtra(
                                "PARAM_TAB_NAME",
                                "SCREEN_TIMETABLE"
                            )

                        }
                        navigateAfterLogin()
                        if (viewModel.isLoggedIn()) return
                    }
                } else {
                    // Links with zero or one segment just attempt navigation.
                    navigateAfterLogin()
                    if (viewModel.isLoggedIn()) return
                }
            } catch (e: Exception) {
                // Any failure while parsing or routing the link is logged and treated as a plain
                // launch.
                ErrorLogger.logException(e)
                navigateAfterLogin()
                if (viewModel.isLoggedIn()) return
            }
        }
        // Also reached by links that ran while logged out. When the user is not logged in, org
        // details are loaded using the app's org code string resource.
        if (viewModel.isLoggedIn()) {
            navigateAfterLogin()
        } else {
            val code = getString(R.string.valmera_org_code)
            viewModel.loadOrgDetails(code)
        }
        // Visibility and listeners are set up before the saved-account text below is filled in.
        updateViewVisibility()
        setupClickListeners()
        if (hasSavedAccount()) {
            resolveDisplayName()
            // An email is shown in full; any other identifier is cut to 10 characters.
            if (displayName.isValidString() && displayName!!.isValidEmail()) {
                binding.btnContinue.text = "Continue with $displayName"
            } else {
                binding.btnContinue.text = "Continue with ${displayName?.take(10)}"
            }
            val savedUserName = viewModel.getDataManager().getUserName()
            // The heading greets the user by saved name only when a name is stored.
            savedUserName?.let { binding.tvLoginHeading.text = getString(R.string.hello_user, it) }
            binding.tvEnterNumberEmail.text = getString(R.string.glad_to_have_you_back_login_to_continue)
        } else {
            // With no saved account, this sets up the input for the current mode, which also opens
            // the hint picker right away.
            updateLoginMode(loginType)
        }
    }

    /**
     * Disables the overscroll glow by reaching the pager's first child. The as? cast leaves the
     * pager unchanged when that child is not a RecyclerView.
     */
    private fun setupViewPager() {
        binding.viewPager2.apply {
            adapter = LoginPagerAdapter(this@LoginLandingActivity).also { pagerAdapter = it }
            setPageTransformer(LoginPageTransformer())
            (getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        // Attaching the mediator links the tab dots to the pager pages before auto-scroll starts.
        TabLayoutMediator(binding.tabLayout, binding.viewPager2, TabConfigurator).attach()
        startAutoScroll()
    }

    /**
     * Mode 0 limits the field to 10 phone digits and shows the country code prefix. Any other mode
     * hides the prefix and accepts an email of up to 50 characters. Both paths end by launching
     * the hint picker for the loginType field, not the parameter.
     */
    private fun updateLoginMode(loginType: Int) {
        binding.tvCcInitial.visibility = (loginType == 0).toVisibility()
        binding.divider.visibility = (loginType == 0).toVisibility()
        if (loginType == 0) {
            binding.etMobile.setText("")
            binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            binding.etMobile.inputType = InputType.TYPE_CLASS_PHONE
            binding.etMobile.keyListener = DigitsKeyListener.getInstance("0123456789")
            binding.etMobile.hint = getString(R.string.label_mobile_number_hint)
            updateHintText(loginType)
        } else {
            updateHintText(loginType)
            binding.etMobile.setText("")
            binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            binding.etMobile.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.etMobile.hint = getString(R.string.email_id_hint)
        }
        requestCredentialHint(this.loginType)
    }

    /**
     * When alternate options are not turned off, the prompt gets a clickable span that switches to
     * the other mode; otherwise plain text is shown. LinkMovementMethod is needed for the span to
     * receive taps, and the transparent highlight stops the text from being tinted on tap.
     */
    private fun updateHintText(loginType: Int) {
        var ss: SpannableString? = null
        if (loginType == 0) {
            if (!showAlternateOptions.isFalse()) {
                ss = SpannableString(getString(R.string.please_enter_your_mobile_number))
                ss = createEmailSpan(ss)
            } else {
                binding.tvEnterNumberEmail.text = getString(R.string.enter_your_mobile_number)
            }
        } else {
            if (!showAlternateOptions.isFalse()) {
                ss = SpannableString(getString(R.string.please_enter_your_email_address))
                ss = createMobileSpan(ss)
            } else {
                binding.tvEnterNumberEmail.text = getString(R.string.enter_your_email_address)
            }
        }
        if (ss != null) {
            binding.tvEnterNumberEmail.text = ss
        }
        binding.tvEnterNumberEmail.movementMethod = LinkMovementMethod.getInstance()
        binding.tvEnterNumberEmail.highlightColor = Color.TRANSPARENT
    }

    /**
     * A saved account shows the continue button and the different-user link; otherwise the entry
     * row is shown. With guest login enabled, the guest link appears only when there is no saved
     * account. With it disabled and displayName empty, the whole guest container is hidden. The
     * container is shown again if the guest link or the different-user link is visible. Example:
     * guest enabled and nothing saved gives the entry row, the guest link and a visible container.
     */
    private fun updateViewVisibility() {
        val hasSaved = hasSavedAccount()
        binding.btnContinue.visibility = hasSaved.toVisibility()
        binding.llEnterNo.visibility = (!hasSaved).toVisibility()
        binding.tvLoginAsDifferentUser.visibility = hasSaved.toVisibility()
        if (guestLoginEnabled.isTrue()) {
            guestLoginVisible = !hasSavedAccount()
        } else if (displayName.isNullOrEmpty()) {
            binding.clGuestLogin.visibility = View.GONE
            guestLoginVisible = false
        }
        binding.tvGuestLogin.visibility = guestLoginVisible.toVisibility()
        if (binding.tvGuestLogin.visibility == View.VISIBLE || binding.tvLoginAsDifferentUser.visibility == View.VISIBLE) {
            binding.clGuestLogin.visibility = View.VISIBLE
        }
    }

    /**
     * Asks for phone number hints in mode 0, and Google account emails otherwise. If sending
     * fails, the error is printed and no picker appears.
     */
    private fun requestCredentialHint(loginType: Int) {
        val hintRequest = HintRequest.Builder()
            .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
        if (loginType == 0) hintRequest.setPhoneNumberIdentifierSupported(true)
        else {
            hintRequest.setEmailAddressIdentifierSupported(true)
            hintRequest.setAccountTypes(IdentityProviders.GOOGLE)
        }
        val intent = Auth.CredentialsApi.getHintPickerIntent(credentialClient, hintRequest.build())
        // Request code 200 matches the check in onActivityResult.
        try { startIntentSenderForResult(intent.intentSender, 200, null, 0, 0, 0) }
        catch (e: IntentSender.SendIntentException) { e.printStackTrace() }
    }

    /**
     * paramOne carries the source tag, "level_1" by default. paramTwo carries the identifier when
     * it is a valid string, and otherwise the login type as text. For example, a null value with
     * loginType 0 gives "0", and a null loginType gives "null".
     */
    private fun openRegistrationDeeplink(value: String? , loginType: Int?, from: String? = "level_1") {
        val deeplinkModel = DeeplinkModel().apply {
            screen = "UTIL_LOGIN_REGISTRATION"
            paramOne = from
            if (value.isValidString())
                paramTwo = value
            else
                paramTwo = loginType.toString()
        }
        DeeplinkHelper.openDeeplink(this, deeplinkModel)
    }


    /**
     * Attached while in email mode. The span runs from character offset 35 to the end, so the
     * prompt string must be at least 35 characters long, or setSpan rejects the range. A click
     * resets the field to phone input and flips loginType. updateLoginMode then configures the
     * field for the new value and reopens the hint picker.
     */
    private fun createMobileSpan(ss: SpannableString): SpannableString {
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                binding.tvCcInitial.visibility = View.VISIBLE
                findViewById<View>(R.id.divider)!!.visibility = View.VISIBLE
                binding.etMobile.setText("")
                binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                binding.etMobile.inputType = InputType.TYPE_CLASS_PHONE
                binding.etMobile.keyListener = DigitsKeyListener.getInstance("0123456789")
                binding.etMobile.hint = getString(R.string.label_mobile_number_hint)
                this@LoginLandingActivity.loginType = 1 - this@LoginLandingActivity.loginType
                updateLoginMode(this@LoginLandingActivity.loginType)
            }

            // The link text is drawn underlined in the accent colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 35, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * Attached while in phone mode, over the same range starting at offset 35. A click flips
     * loginType from 0 to 1. The hint set here is then replaced by the one updateLoginMode applies
     * for email mode.
     */
    private fun createEmailSpan(ss: SpannableString): SpannableString {
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                binding.tvCcInitial.visibility = View.GONE
                binding.divider.visibility = View.GONE
                binding.etMobile.setText("")
                binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                binding.etMobile.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                binding.etMobile.hint = getString(R.string.label_email_id_hint)
                this@LoginLandingActivity.loginType = 1 - this@LoginLandingActivity.loginType
                updateLoginMode(this@LoginLandingActivity.loginType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 35, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * Writes every extra that readIntentExtras requires, so the options it passes are picked up.
     * The country code defaults to "IN" when it is not a valid string. param_otp_mandate is also
     * written, although readIntentExtras does not check for it.
     */
    fun launch(context: Context, loginType: Int, showAlternateOptions: Int, isRetryViaCallEnabled: Int, isMobileVerificationRequired: Int, isParentLoginAvailable: Int, countryCode: String?, otpMandate: Int, guestLoginEnabled: Int) {
        Intent(context, LoginLandingActivity::class.java).apply {
            putExtra("param_login_type", loginType)
            putExtra("param_to_show_alternate_options", showAlternateOptions)
            putExtra("param_is_retry_via_call_enabled", isRetryViaCallEnabled)
            putExtra("param_is_mobile_verification_required", isMobileVerificationRequired)
            putExtra("param_is_parent_login_available", isParentLoginAvailable)
            putExtra("param_otp_mandate", otpMandate)
            putExtra("param_guest_login_enabled", guestLoginEnabled)
            if (countryCode.isValidString()) putExtra("param_country_code", countryCode) else putExtra("param_country_code", "IN")
        }.let(context::startActivity)
    }
}
