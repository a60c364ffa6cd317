/*
 * Collects a name plus either an email or a mobile number to finish registering a user whose
 * identifier arrives with an OTP token and session id, then passes them to SignUpViewModel.signUp.
 * onCreate reads the launch extras and finishes at once if any required one is missing; setupViews
 * then shapes the form by loginType and prefills locked fields. The Next button validates input
 * and either submits directly or first opens LoginBottomSheetActivity, whose result replaces
 * otpToken and sessionId before submitDetails runs. The view model's sign-up result drives the
 * button's loading label and decides whether to reopen verification or leave for a home screen.
 */
package co.valmera.app.ui.common.signup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.view.LoadingButton
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.llp.R
import co.valmera.app.utils.Analytics
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.analytics.EventLogger
import co.valmera.llp.databinding.ActivitySignupV2Binding
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.signup.SignUpAction
import co.valmera.app.ui.common.signup.SignUpViewModel
import co.valmera.app.ui.common.signup.CountryPickerDialog
import co.valmera.app.utils.StringUtils
import java.util.ArrayList
import java.util.Locale

class SignUpActivityV2 : BaseActivity(), CountryPickerDialog.CountryPickerListener {

    /**
     * Country chosen in the picker, or the default from findDefaultCountry; its courtryCode
     * decides whether the 10-digit check applies and its countryISO becomes the dialing code sent
     * on sign-up.
     */
    private var selectedCountry: CountryResponse? = null
    /**
     * Picker entries with header rows already inserted by groupCountriesByInitial; null when the
     * launch intent had no country list.
     */
    private var countryList: ArrayList<CountryResponse>? = null

    /**
     * True only for loginType 0 until the user picks a country; while true, a valid Next tap calls
     * submitDetails directly instead of opening verification.
     */
    private var isCountryPending: Boolean = false

    /**
     * 0 means the launch identifier is a mobile number and the form may ask for an email; 1 means
     * it is an email and the form asks for a mobile number.
     */
    private var loginType: Int = 0
    private var mobileOrEmail: String? = null
    private var userDetails: UserBaseModel? = null
    /**
     * sessionId and otpToken start from the launch extras and are overwritten by the verification
     * screen's result before they are sent to signUp.
     */
    private var sessionId = 0L
    private var otpToken = ""
    private var countryCode = "IN"
    /**
     * mobileVerificationRequired and startedByGuest hold Analytics.YesNo values rather than
     * booleans, and are compared against YES or passed to StringUtils.isYes.
     */
    private var mobileVerificationRequired: Int = Analytics.YesNo.NO.value
    private var startedByGuest: Int = Analytics.YesNo.NO.value
    private var isEmailRequired = false
    private var isParentLoginAvailable = false


    /**
     * Set after the first tap on a prefilled name so the snackbar explaining the lock shows only
     * once.
     */
    private var isNameLocked = false

    private lateinit var binding: ActivitySignupV2Binding
    private lateinit var viewModel: SignUpViewModel

    /**
     * Delegates to the view model's component, so viewModel must already be assigned by
     * setupViewModel before this is called.
     */
    override fun getComponent(): BaseViewModel {
        return viewModel.getComponent()
    }

    /**
     * Handles only the verification screen started by openOtpVerification with the same request
     * code; a missing token or session id becomes "" or 0 before the sign-up is resent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1354 && resultCode == RESULT_OK) {
            otpToken = data?.getStringExtra("param_otp_token") ?: ""
            sessionId = data?.getLongExtra("param_session_id", 0) ?: 0L
            submitDetails()
        }
    }

    /**
     * A guest-started flow restarts the splash screen in a fresh task; otherwise the identifier is
     * returned as the result so the caller can restore it.
     */
    override fun onBackPressed() {
        if (StringUtils.isYes(startedByGuest)) {
            val intent = Intent(this, KSplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        } else {
            val intent = Intent().apply {
                putExtra("param_email_num", mobileOrEmail)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySignupV2Binding.inflate(layoutInflater).also { setContentView(it.root) }

        // All five extras checked below are mandatory; loginType, the country list and the flags
        // fall back to defaults when absent.
        intent?.let {
            if (
                it.getStringExtra("param_mobile_number_or_email") == null
                ||
                it.getParcelableExtra<UserBaseModel>("param_details") == null
                ||
                it.getStringExtra("param_otp_token") == null
                ||
                it.getStringExtra("param_country_code") == null
                ||
                it.getLongExtra("param_session_id", 0) == 0L
            ) {
                finish()
                return
            } else {
                mobileOrEmail = it.getStringExtra("param_mobile_number_or_email")
                loginType = it.getIntExtra("param_login_type", 0)
                if (loginType == 0) {
                    isCountryPending = true
                }
                userDetails = it.getParcelableExtra("param_details")
                sessionId = it.getLongExtra("param_session_id", 0)
                otpToken = it.getStringExtra("param_otp_token") ?: ""
                countryCode = it.getStringExtra("param_country_code") ?: "IN"
                mobileVerificationRequired =
                    it.getIntExtra("param_is_mobile_verification_required", Analytics.YesNo.YES.value)
                it.getIntExtra("param_is_retry_via_call_enabled", Analytics.YesNo.YES.value)

                if (it.getParcelableArrayListExtra<CountryResponse>("param_country") != null) {
                    // Headers are inserted once here, so the picker and findDefaultCountry both
                    // see the grouped list.
                    countryList = groupCountriesByInitial(
                        it.getParcelableArrayListExtra<CountryResponse>(
                            "param_country"
                        )
                    )
                }
                startedByGuest =
                    it.getIntExtra("param_startedby_guest", Analytics.YesNo.NO.value)
                isEmailRequired =
                    it.getIntExtra("param_is_email_required", Analytics.YesNo.NO.value) == Analytics.YesNo.YES.value

                isParentLoginAvailable = it.getIntExtra(
                    "param_parent_login_available",
                    Analytics.YesNo.NO.value
                ) == Analytics.YesNo.YES.value
            }
        }
        // setupViewModel must run before setupViews because the Next handler and prefill path call
        // into viewModel.
        setupViewModel()
        setupViews()
    }

    /**
     * An empty or null list yields a fixed default entry. A non-empty list yields the entry whose
     * code matches countryCode, compared case-insensitively, or null when none matches. Entries
     * without a code, such as headers, never match.
     */
    private fun findDefaultCountry(): CountryResponse? {
        val list = countryList
        if (list.isNullOrEmpty()) {
            return CountryResponse().apply {
                countryname = "India"
                countryFlag = "🇮🇳"
                countryISO = "+91"
                courtryCode = "IN"
            }
        }
        return list.firstOrNull {
            it.courtryCode?.lowercase(Locale.getDefault()) == countryCode.lowercase(Locale.getDefault())
        }

    }

    /**
     * Enables Next only when every field the current mode shows is non-blank; for example
     * loginType 0 with isEmailRequired false ignores the email and mobile fields, so a name alone
     * enables it.
     */
    private fun refreshNextButtonState() {
        val nameEmpty = binding.etName.text.isNullOrBlank()
        val emailEmpty = loginType == 0 && isEmailRequired && binding.etEmail.text.isNullOrBlank()
        val mobileEmpty = loginType == 1 && binding.etMobileNo.text.isNullOrBlank()
        StringUtils.setButtonEnabled(
            binding.btnNext,
            !(nameEmpty || emailEmpty || mobileEmpty)
        )
    }

    /**
     * The field not shown on screen is filled from the launch identifier: for loginType 1 the
     * typed mobile is sent with mobileOrEmail as the email, and for loginType 0 mobileOrEmail is
     * the mobile and email stays null unless required.
     */
    private fun submitDetails() {
        val name = binding.etName.text.toString().trim()
        var email: String? = null
        var mobileNumber = ""
        if (loginType != 0) {
            mobileNumber = binding.etMobileNo.text.toString().trim()
            email = mobileOrEmail!!
        } else {
            if (isEmailRequired)
                email = binding.etEmail.text.toString().trim()
            mobileNumber = mobileOrEmail!!
        }
        // Strips "+", spaces and commas from the picker's dialing code, so "+1 264" becomes
        // "1264"; with no selection or an empty code "91" is sent.
        var countryISO =
            if (selectedCountry == null || selectedCountry!!.countryISO.isNullOrEmpty()) "91"
            else selectedCountry!!.countryISO!!.trim().replace("+", "").replace(" ", "")
                .replace(",", "")


        // A type already set on the passed user details wins over the parent switch; the switch
        // only matters when that type is unset, which is also when setupViews shows it.
        val userType = if (!StringUtils.isNotSet(userDetails?.type))
            userDetails?.type
        else {
            if (binding.scSignUpAsParent.isChecked) Analytics.UserType.PARENT.value else Analytics.UserType.STUDENT.value
        }

        viewModel.signUp(
            userType ?: 1,
            name,
            countryISO,
            mobileNumber,
            email,
            otpToken,
            sessionId
        )
    }

    /**
     * Shows an info dialog with a transparent window background so the layout's own shape shows;
     * both the button and outside taps close it.
     */
    private fun showParentLoginInfo() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_parent_login_info, null)
        builder.setView(dialogView)
        builder.setCancelable(true)

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnOk = dialogView.findViewById<AppCompatButton>(R.id.btnUnderStood)

        btnOk?.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * The value passed as paramTwo is the typed mobile for loginType 1, the typed email for
     * loginType 0 with email required, and an empty string otherwise.
     */
    private fun openOtpVerification() {
        val deeplinkModel = DeeplinkModel().apply {
            screen = "UTIL_LOGIN_REGISTRATION"
            paramOne = "verification_only"
            paramTwo = when {
                loginType == 1 -> binding.etMobileNo.text?.toString()
                loginType == 0 && isEmailRequired -> binding.etEmail.text?.toString()
                else -> ""
            }
        }
        val deeplinkIntent = Intent(this, LoginBottomSheetActivity::class.java).apply {
            putExtra("DEEPLINK_MODEL", deeplinkModel)
        }
        startActivityForResult(deeplinkIntent, 1354)
    }


    /**
     * Each prefilled field is made non-focusable with a null input type so it cannot be edited;
     * onCountrySelected relies on that focus state to leave a prefilled mobile untouched.
     */
    private fun prefillFields() {
        val user = userDetails ?: return

        if (!user.name.isNullOrEmpty()) {
            binding.etName.setText(user.name)
            binding.llName.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            binding.etName.isFocusable = false
            binding.etName.inputType = InputType.TYPE_NULL
            binding.etName.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorSecondaryText
                )
            )
            binding.etName.setOnClickListener {
                if (!isNameLocked) {
                    showSnackbar("Name has been set by your tutor!", true)
                    isNameLocked = true
                }
            }
        } else {
            binding.etName.isEnabled = true
            binding.etName.setTextColor(ContextCompat.getColor(this, R.color.black))

        }

        // Only one prefix is removed: "911234567890" (12 chars) loses "91" to give "1234567890",
        // while a 10-character number is left as is.
        var trimmedNumber = user.mobile ?: ""

        if (loginType == 1) {
            if (!trimmedNumber.isNullOrEmpty()) {
                // Strip a leading trunk or country prefix from numbers longer than 10 digits
                if (trimmedNumber.length > 10) {
                    when {
                        trimmedNumber.startsWith("0") -> trimmedNumber = trimmedNumber.substring(1)
                        trimmedNumber.startsWith("91") -> trimmedNumber = trimmedNumber.substring(2)
                        trimmedNumber.startsWith("+91") -> trimmedNumber =
                            trimmedNumber.substring(3)
                    }
                }
                // setText fires the mobile watcher, which recomputes the Next button state for the
                // prefilled value.
                binding.etMobileNo.setText(trimmedNumber)
                binding.etMobileNo.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                binding.etMobileNo.isFocusable = false
                binding.etMobileNo.inputType = InputType.TYPE_NULL
            }
        }

        if (loginType == 0) {
            if (!user.email.isNullOrEmpty()) {
                binding.etEmail.setText(user.email)
                binding.etEmail.isFocusable = false
                binding.etEmail.inputType = InputType.TYPE_NULL
                binding.etEmail.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            }
        }
    }


    private fun setupViewModel() {
        getActivityComponent()?.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[SignUpViewModel::class.java]

        // LOADING and ERROR only change the button label; SUCCESS also routes by the returned
        // action, and any other data value leaves the screen open.
        viewModel.getSignUpResult().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> binding.btnNext.setLoading(
                    true,
                    getString(R.string.setting_up_profile)
                )


                ResourceStatus.SUCCESS -> {
                    binding.btnNext.setLoading(
                        false,
                        getString(R.string.let_s_get_started)
                    )
                    if (resource.data == SignUpAction.OPEN_OTP) {
                        openOtpVerification()
                    } else if (resource.data == SignUpAction.OPEN_HOME) {
                        navigateToHome()
                    }
                }

                ResourceStatus.ERROR -> binding.btnNext.setLoading(
                    false,
                    getString(R.string.let_s_get_started)
                )

                else -> {}
            }
        }
    }

    /**
     * Order matters here: Next is disabled before the watchers are added and before prefillFields,
     * so the setText calls in prefill re-enable it when prefilled data is enough.
     */
    private fun setupViews() {
        binding.ivBack.setOnClickListener { onBackPressed() }

        // The parent option appears only when the feature flag is set and the user has no type
        // yet, matching when submitDetails reads the switch.
        binding.parentGroup.visibility =
            if (isParentLoginAvailable && StringUtils.isNotSet(userDetails?.type))
                View.VISIBLE
            else
                View.GONE

        if (loginType == 0) {
            binding.clMobileNO.visibility = View.GONE
            if (isEmailRequired) {
                binding.tvTitle.text = getString(R.string.almost_done)
                binding.tvSubTitle.text = getString(R.string.enter_name_and_email_address)
                binding.llEmail.visibility = View.VISIBLE
            } else {
                binding.tvTitle.text = getString(R.string.may_we_know_your_name)
                binding.tvSubTitle.text = getString(R.string.please_enter_your_name)
                binding.llEmail.visibility = View.GONE
            }
        } else if (loginType == 1) {
            binding.tvTitle.text = getString(R.string.almost_done)
            binding.tvSubTitle.text = getString(R.string.enter_name_and_mobile_number)
            binding.llEmail.visibility = View.GONE
        }

        // For loginType 0 the identifier is a mobile number, so it is shown with a "+91-" prefix;
        // the HTML font tag colours it inside the localized message.
        val loggedIdText =
            "<font color='#000000'>" + (if (loginType == 0) "+91-" else "") + mobileOrEmail + "</font>"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvLoggingMessage.text = Html.fromHtml(
                getString(R.string.you_are_logging_in_using, loggedIdText),
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            binding.tvLoggingMessage.text =
                Html.fromHtml(getString(R.string.you_are_logging_in_using, loggedIdText))
        }

        binding.scSignUpAsParent.setOnCheckedChangeListener { button, isChecked ->
            binding.tvJoiningForStudyMessage.visibility =
                if (isChecked) View.VISIBLE else View.GONE

        }

        binding.ivParentInfo.setOnClickListener { showParentLoginInfo() }

        // Checks run in order name, then email or mobile depending on mode, then the country rule;
        // the first failure shows its error text and stops the click.
        binding.btnNext.setOnClickListener {
            val name = binding.etName.text.toString()
            if (name.isEmpty()) {
                binding.tvErrorName.text = getString(R.string.fill_this_too)
                binding.tvErrorName.visibility = View.VISIBLE
                StringUtils.highlightError(binding.tvErrorName)
                return@setOnClickListener
            } else if (loginType == 0 && isEmailRequired) {
                if (binding.etEmail.text.toString().isEmpty()) {
                    binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                    binding.tvErrorEmail.visibility = View.VISIBLE
                    StringUtils.highlightError(binding.tvErrorEmail)
                    return@setOnClickListener
                } else if (binding.etEmail.text.toString().isNotEmpty()) {
                    val validEmail = binding.etEmail.text.toString().trim()
                    if (!viewModel.isValidEmail(validEmail)) {
                        binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                        binding.tvErrorEmail.visibility = View.VISIBLE
                        StringUtils.highlightError(binding.tvErrorEmail)
                        return@setOnClickListener

                    }
                }
            } else if (loginType == 1) {
                if (binding.etMobileNo.text.toString().isEmpty()) {
                    binding.tvErrorPhone.text = getString(R.string.enter_valid_mobile)
                    binding.tvErrorPhone.visibility = View.VISIBLE
                    StringUtils.highlightError(binding.tvErrorPhone)
                    return@setOnClickListener
                }
            }
            // A missing or blank country code counts as "IN", so the length check applies by
            // default.
            val courtryCode = selectedCountry?.courtryCode.takeIf { !it.isNullOrBlank() } ?: "IN"
            // Indian numbers must have exactly 10 digits
            if (courtryCode.equals("IN", ignoreCase = true)) {
                // For loginType 0 the phone checked is the launch identifier, not a typed field,
                // so an invalid identifier shows the phone error even though the mobile row is
                // hidden.
                val enteredPhone = if (loginType == 0) {
                    mobileOrEmail?.toString()?.trim()
                } else {
                    binding.etMobileNo.text.toString().trim()
                }
                if (enteredPhone != null && enteredPhone.length == 10) {
                    when {
                        // A pending country skips verification even when
                        // mobileVerificationRequired is YES; picking a country clears it and
                        // routes through openOtpVerification instead.
                        isCountryPending -> submitDetails()

                        mobileVerificationRequired == Analytics.YesNo.YES.value -> {
                            openOtpVerification()
                        }

                        else -> {
                            submitDetails()
                        }
                    }
                } else {
                    binding.tvErrorPhone.text = getString(R.string.enter_valid_mobile)
                    binding.tvErrorPhone.visibility = View.VISIBLE
                    StringUtils.highlightError(binding.tvErrorPhone)
                }

            } else {
                // Non-IN countries skip both the length check and verification and submit
                // immediately.
                submitDetails()
            }
        }

        StringUtils.setButtonEnabled(binding.btnNext, false)

        // The picker receives this activity as its listener, so the choice comes back through
        // onCountrySelected.
        binding.tvCountryCode.setOnClickListener {
            val dialog = CountryPickerDialog(
                this,
                selectedCountry ?: CountryResponse(),
                countryList ?: ArrayList(),
                this
            )
            dialog.setup()
            dialog.show()
        }

        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.tvErrorName.visibility = View.GONE
                refreshNextButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.tvErrorEmail.visibility = View.GONE
                refreshNextButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        binding.etMobileNo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.tvErrorPhone.visibility = View.GONE
                refreshNextButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })


        // Must run after countryList is set in onCreate; with a non-empty list and no matching
        // code this leaves selectedCountry null, which the Next handler treats as "IN".
        selectedCountry = findDefaultCountry()
        prefillFields()
    }

    /**
     * Clears an editable mobile field because a number typed for one country may not fit another;
     * a prefilled, non-focusable number is kept.
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        isCountryPending = false
        if (binding.etMobileNo.isFocusable) binding.etMobileNo.setText("")
        selectedCountry = countryResponse
        binding.tvCountryCode.text = countryResponse.countryISO
    }

    /**
     * New users who are not tutors go to StudentHomeActivity; everyone else goes to
     * LoginLandingActivity when login is still required, otherwise HomeActivity, and the task is
     * cleared so back cannot return here.
     */
    private fun navigateToHome() {
        var intent =
            if (viewModel.isNewUser() && userDetails?.type != Analytics.UserType.TUTOR.value) Intent(this, StudentHomeActivity::class.java)
            else {
                if (viewModel.isLoginRequired()) Intent(this, LoginLandingActivity::class.java)
                else Intent(this, HomeActivity::class.java)
            }

        if (viewModel.isNewUser()) EventLogger.logEvent(this, "new_user_registered", null)

        ActionTracker.track(this)

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    // Inserts a header entry with the initial letter before each new letter group
    private fun groupCountriesByInitial(list: ArrayList<CountryResponse>?): ArrayList<CountryResponse> {
        val finalList = ArrayList<CountryResponse>()
        list?.forEachIndexed { index, countryResponse ->
            if (index == 0) {
                finalList.add(CountryResponse().apply {
                    // The first entry always gets a header, since there is no previous name to
                    // compare with.
                    countryname = countryResponse.countryname!![0].toString().uppercase(Locale.getDefault())
                    isHeader = true
                })
                finalList.add(countryResponse)
            } else {
                val prevCountry = list[index - 1]
                if (countryResponse.countryname!![0].toString()
                        .lowercase(Locale.getDefault()) != prevCountry.countryname!![0].toString()
                        .lowercase(Locale.getDefault())
                ) {
                    finalList.add(CountryResponse().apply {
                        countryname = countryResponse.countryname!![0].toString().uppercase(Locale.getDefault())
                        isHeader = true
                    })
                }
                finalList.add(countryResponse)
            }
        }
        return finalList
    }

    companion object
}
