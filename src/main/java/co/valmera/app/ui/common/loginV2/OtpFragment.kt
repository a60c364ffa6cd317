/*
 * Runs a one-time-code verification screen for a mobile number or an email address. The value
 * comes from the fragment arguments or from updateReceivedCredentials, and it is classified as
 * mobile (role 0) or email (role 1). setupOtpView resets the input and asks OtpViewModel to
 * generate a code. The generate response, observed here, drives a once-per-second resend
 * countdown, and resendCountdown is shared between that loop and the verify error path. A code
 * typed by the user or delivered by a local SMS broadcast is passed to the host through
 * OtpSubmitListener together with the stored sessionId.
 */
package co.valmera.app.ui.common.loginV2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.SmsMessage
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.valmera.llp.databinding.FragmentOtpBinding
import co.valmera.app.utils.Analytics
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.loginV2.OtpContract
import co.valmera.app.ui.common.loginV2.OtpViewModel
import co.valmera.app.utils.StringUtils
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.llp.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.HashMap
import kotlin.properties.Delegates

/**
 * The host activity is expected to implement OtpFlowListener and OtpSubmitListener; onAttach picks
 * them up with safe casts, so a host that implements neither gets no callbacks.
 */
class OtpFragment : BaseFragment(), OtpContract {

    lateinit var binding: FragmentOtpBinding
    private lateinit var viewModel: OtpViewModel
    private var flowListener: OtpFlowListener? = null
    private var submitListener: OtpSubmitListener? = null
    private var isMobile = false
    private var isEmail = false
    private var callbackFlag = false
    private var role = 0
    /**
     * Set by onStop so that the next onStart starts the countdown ticking again from whatever
     * value resendCountdown still holds.
     */
    private var resumeResendPending = false
    private var numberOrEmail: String? = null
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null
    private var smsReceiver: SMSBroadcastReceiver? = null
    private val retryViaCallFlag = Analytics.YesNo.NO.value
    /**
     * Each assignment through receivedCredentials, made while the fragment is added and visible,
     * reclassifies the value and calls setupOtpView again, which sends a fresh generateOtp
     * request. A value that is not a valid mobile must be non-null because of the !! assertion.
     */
    private val receivedCredentialsDelegate =
            Delegates.observable<String?>(null) { _, _, newValue ->
                if (isAdded && isVisible) {
                    numberOrEmail = newValue
                    isMobile = StringUtils.isValidMobile(numberOrEmail)
                    if (isMobile) {
                        isEmail = false
                        role = 0
                    }
                    if (!isMobile) {
                        isEmail = StringUtils.isValidEmail(numberOrEmail!!)
                        role = 1
                    }
                    setupOtpView(null)
                }
            }
    private var receivedCredentials: String? by receivedCredentialsDelegate

    private var manualOtpMode = Analytics.YesNo.YES.value
    /**
     * Holds the countdown value in seconds. It is set to 16 by resetCountdown and decremented
     * before each tick is scheduled, so the label counts 15 down to 1 and the resend views appear
     * about 16 seconds after a successful generate.
     */
    private var resendCountdown = 16
    private var sessionId: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        flowListener = context as? OtpFlowListener
        submitListener = context as? OtpSubmitListener
    }

    /**
     * Injection has to run before ViewModelProvider reads viewModelFactory. Observation is wired
     * before setupOtpView so the generateOtp request it fires has a listener. On a first creation
     * role still holds its initial 0, so the SMS receiver and SmsRetriever start here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOtpBinding.inflate(inflater, container, false)
        return binding.root.also { root ->
            getFragmentComponent().inject(this)
            viewModel = ViewModelProvider(this, viewModelFactory).get(OtpViewModel::class.java)
            observeOtpResponses()
            arguments?.apply {
                numberOrEmail = getString(PARAM_NUM_OR_EMAIL)
                manualOtpMode = getInt(PARAM_MANUAL_OTP)
                isMobile = StringUtils.isValidMobile(numberOrEmail)
                if (!isMobile) {
                    isEmail = StringUtils.isValidEmail(numberOrEmail!!)
                }
            }
            setupOtpView(root)
            if (role == 0) {
                smsReceiver = SMSBroadcastReceiver().also {
                    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, IntentFilter("INTENT_FILTER_SMS"))
                }
                startSmsRetriever()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (resumeResendPending) {
            resumeResendPending = false
            startResendCountdown(false)
        }
    }

    override fun onStop() {
        super.onStop()
        pendingRunnable?.let { handler?.removeCallbacks(it) }
        resumeResendPending = true
    }

    private fun bindClickListeners() {
        binding.tvSendAgain.setOnClickListener { resendOtp() }
        binding.etEnterOtp.setOnClickListener(FocusOnClickListener)
        binding.llVerifyOtp.setOnClickListener { verifyEnteredOtp() }
        binding.tvRetryViaCall.setOnClickListener { requestOtpByCall() }
    }

    private val otpTextWatcher = object : TextWatcher {
        override fun afterTextChanged(arg0: Editable) {
            updateVerifyButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Enables the verify button for any non-empty text; the exact four-character check happens
     * only in verifyEnteredOtp.
     */
    private fun updateVerifyButton() {
        val text = binding.etEnterOtp.text.toString()
        if (text.length > 0) {
            StringUtils.setViewEnabled(binding.llVerifyOtp, true)
        } else {
            StringUtils.setViewEnabled(binding.llVerifyOtp, false)
        }
    }

    /**
     * Observes with the activity as lifecycle owner, so the observer lives until the activity is
     * destroyed rather than this view. When there is no network, LOADING only shows a toast and
     * returns without hiding the resend views. SUCCESS keeps the session id for submitOtp and
     * restarts the countdown from 16.
     */
    private fun observeOtpResponses() {
        viewModel.generateOtpResponse().observe(requireActivity(), Observer {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    if (!isNetworkAvailable()) {
                        showToast(R.string.no_internet_error)
                        return@Observer
                    }
                    updateResendViews(false)

                    showToast(R.string.lbl_otp_generate_msg)
                }

                ResourceStatus.ERROR -> {
                    onError(it.error?.localizedMessage)
                    showToast(R.string.otp_generate_error)
                }

                ResourceStatus.SUCCESS -> {
                    it.data?.let { response -> storeSessionId(response) }
                    resetCountdown(false)
                    startResendCountdown(false)
                }
            }
        })
    }

    /**
     * The view model is called only when retryViaCallFlag equals YES. The trailing true separates
     * this request from resendOtp, which passes false.
     */
    private fun requestOtpByCall() {
        if (retryViaCallFlag == Analytics.YesNo.YES.value) {
            numberOrEmail?.let { viewModel.resendOtp(it, COUNTRY_CODE, orgId, role, true) }
        } else {
            showMessage("This feature is not available")
        }
    }

    /**
     * Each tick posts a new delayed runnable one second later and recurses until the count reaches
     * zero. The loop stops quietly once the fragment is no longer added or visible. The flag f
     * only chooses between the call-retry and resend wording.
     */
    private fun startResendCountdown(f: Boolean) {
        resendCountdown--
        Handler().postDelayed({
            if (!isAdded || !isVisible) {
                return@postDelayed
            }
            if (resendCountdown <= 0) {
                updateResendViews(true)
            } else {
                binding.tvResendCta.apply {
                    visibility = View.VISIBLE
                    setTextColor(this@OtpFragment.resources.getColor(R.color.gray100))
                    text = if (f) getString(R.string.retry_via_call_in_seconds, resendCountdown.toString())
                    else getString(R.string.resend_code_in, resendCountdown.toString())
                }
                startResendCountdown(f)
            }
        }, 1000)
    }

    private fun startSmsRetriever() {
        val client = SmsRetriever.getClient(requireActivity())
        val task = client.startSmsRetriever()
        task.addOnSuccessListener(SmsRetrieverSuccessListener)
        task.addOnFailureListener(SmsRetrieverFailureListener)
    }

    /**
     * Typed entry is refused when manualOtpMode is 0 for a mobile user, leaving SMS delivery as
     * the only way in.
     */
    private fun verifyEnteredOtp() {
        var enteredOtp: String?
        if (manualOtpMode == 0 && role == 0) {
            onError("Manual Entry of OTP has been disabled by App owner")
            return
        } else {
            enteredOtp = binding.etEnterOtp.text.toString()
        }

        // When a four-character code is accepted, setting resendCountdown to 0 makes the next
        // countdown tick show the resend views instead of another number.
        if (enteredOtp.isNotEmpty() && enteredOtp.length == 4) {
            resendCountdown = 0
            submitOtp(enteredOtp)
        } else {
            // On a bad entry the error replaces the resend and call options for 2 seconds. They
            // come back only if the countdown has already finished; otherwise the countdown's
            // final tick brings them back.
            binding.tvErrorInfo.visibility = View.VISIBLE
            binding.tvErrorInfo.text = if (enteredOtp.isEmpty()) getString(R.string.please_enter_valid_otp)
            else getString(R.string.wrong_otp)
            StringUtils.highlightView(binding.tvErrorInfo)
            binding.tvSendAgain.visibility = View.GONE

            binding.tvRetryViaCall.visibility = View.GONE
            binding.ivOrSign.visibility = View.GONE

            Handler().postDelayed({
                binding.tvErrorInfo.visibility = View.GONE
                if (resendCountdown <= 0) {
                    if (retryViaCallFlag == Analytics.YesNo.YES.value) {
                        binding.tvRetryViaCall.visibility = View.VISIBLE
                        binding.ivOrSign.visibility = View.VISIBLE
                    }
                    binding.tvSendAgain.visibility = View.VISIBLE
                }
            }, 2000)
        }
    }

    /**
     * Passing true also hides the countdown label. The call-retry views are touched only when
     * retryViaCallFlag is YES.
     */
    private fun updateResendViews(show: Boolean) {
        if (show) {
            binding.tvResendCta.visibility = View.GONE
        }
        binding.tvSendAgain.visibility = StringUtils.toVisibility(show)
        if (retryViaCallFlag == Analytics.YesNo.YES.value) {
            binding.tvRetryViaCall.visibility = StringUtils.toVisibility(show)
            binding.ivOrSign.visibility = StringUtils.toVisibility(show)
        }
    }

    /**
     * Restores the 16-second start; the restart argument does not affect the result.
     */
    private fun resetCountdown(restart: Boolean) {
        resendCountdown = 16
    }


    /**
     * Fills the field and submits at once, so an SMS-delivered code skips the verify button.
     */
    private fun setOtpText(otp: String) {
        binding.etEnterOtp.setText(otp)
        submitOtp(otp)
    }

    /**
     * Decodes raw PDUs from the intent extras. For every message whose sender address contains the
     * fixed marker, it takes the code from the first message in the batch. It delivers the code
     * only through the fragment field, which is nothing unless set from outside.
     */
    inner class SMSReceiver : BroadcastReceiver() {
        var fragment: OtpFragment? = null

        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.extras
            val pdus = data?.get("pdus") as Array<*>?
            if (pdus != null) {
                val messages = arrayOfNulls<SmsMessage>(pdus.size)
                for (i in messages.indices) {
                    val pdu = pdus[i] as ByteArray
                    messages[i] = SmsMessage.createFromPdu(pdu)
                    val sender = messages[i]?.originatingAddress!!
                    if (sender.contains("EXAMPL")) {
                        // The OTP is the first four characters of the message body
                        val otp = messages[0]?.messageBody?.substring(0, 4)
                        if (otp != null) {
                            fragment?.setOtpText(otp)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the resend link until the next LOADING or countdown end shows it again; the last
     * argument false marks a normal resend.
     */
    private fun resendOtp() {
        binding.tvSendAgain.visibility = View.GONE
        numberOrEmail?.let {
            viewModel.resendOtp(it, COUNTRY_CODE, orgId, role, false)
        }
    }

    /**
     * Runs at view creation and again from the credentials delegate, so it resets the field and
     * verify button each time. For example, a mobile value 12345 is shown as +91-12345 inside a
     * black font tag in the prompt. Removing the watcher before adding it keeps repeated calls
     * from stacking duplicate listeners.
     */
    override fun setupOtpView(view: View?) {

        bindClickListeners()
        binding.etEnterOtp.requestFocus()
        binding.etEnterOtp.setText("")
        StringUtils.setViewEnabled(binding.llVerifyOtp, false)
        binding.llVerifyOtp.setLoading(false, "Verify OTP", R.drawable.ic_lock_new)
        if (isMobile || isEmail) {
            var username = if (isMobile) "+91-$numberOrEmail" else numberOrEmail
            username = "<font color='#000000'>$username</font>"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.tvEnterNumberEmail.text = Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, username), 0)
            } else {
                binding.tvEnterNumberEmail.text = Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, username))
            }
            if (isMobile) binding.tvLoginHeading.text = getString(R.string.verify_your_mobile_number)
            else binding.tvLoginHeading.text = getString(R.string.verify_your_email_address)
        }
        // Every setup call requests a new code, so each credentials update resends.
        numberOrEmail?.let { viewModel.generateOtp(it, COUNTRY_CODE, orgId, role, false) }
        binding.etEnterOtp.removeTextChangedListener(otpTextWatcher)
        binding.etEnterOtp.addTextChangedListener(otpTextWatcher)
    }

    /**
     * callbackFlag, set by setCallbackFlag, decides whether back moves the flow forward or
     * backward.
     */
    override fun handleBack() {
        if (callbackFlag) {
            flowListener?.onOtpFlowNext()
        } else {
            flowListener?.onOtpFlowBack()
        }
    }

    private fun storeSessionId(response: GenerateOtp.GenerateOtpResponse) {
        sessionId = response.sessionId
    }

    /**
     * Saves a mobile number before handing the code to the host. The verify button's loading state
     * is reverted after 800 ms whatever the host does.
     */
    private fun submitOtp(enteredOtp: String) {
        handler?.removeCallbacksAndMessages(null)
        hideKeyboard()
        if (isEmail)
            binding.llVerifyOtp.setLoading(true, "Verifying Email")
        else
            binding.llVerifyOtp.setLoading(true, "Verifying Mobile Number")
        numberOrEmail?.let {
            if (isMobile) {
                viewModel.getDataManager().saveMobileNumber(it)
            }
            submitListener?.onOtpSubmit(it, enteredOtp, role, sessionId, callbackFlag)
            Handler().postDelayed({
                if (!isAdded && !isVisible) return@postDelayed
                binding.llVerifyOtp.setLoading(false, "Verify OTP", R.drawable.ic_lock_new)
            }, 800)
        }
    }

    /**
     * Listens on the local INTENT_FILTER_SMS action and submits the PARAM_SMS extra, which must be
     * a non-null string when present; a broadcast without it only shows a prompt.
     */
    inner class SMSBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("PARAM_SMS")) {
                setOtpText(intent.getStringExtra("PARAM_SMS")!!)
            } else {
                showMessage("Please enter the OTP")
            }
        }
    }

    /**
     * The value is read by handleBack and passed through to onOtpSubmit.
     */
    fun setCallbackFlag(isFromLevel0: Boolean) {
        callbackFlag = isFromLevel0
    }

    /**
     * Goes through the observable delegate, which re-runs setup only while the fragment is added
     * and visible.
     */
    fun updateReceivedCredentials(s: String?) {
        receivedCredentials = s
    }

    private var viewCache: HashMap<Any, Any>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Unregisters the SMS receiver registered in onCreateView, if one was created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        smsReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        clearViewCache()
    }

    object FocusOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            v.requestFocus()
        }
    }

    /**
     * The SmsRetriever result is only logged; codes arrive through the local broadcast instead.
     */
    object SmsRetrieverSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(v: Void?) {
            Log.e("SMS", "success")
        }
    }

    object SmsRetrieverFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
            Log.d("SMS", "failure")
        }
    }

    /**
     * Resolved in onAttach; a null listener makes handleBack do nothing.
     */
    interface OtpFlowListener {

        fun onOtpFlowNext()
        fun onOtpFlowBack()
    }

    interface OtpSubmitListener {

        /**
         * sessionId is the value taken from the latest successful generate response, or 0 if none
         * arrived.
         */
        fun onOtpSubmit(numberOrEmail: String, otp: String, role: Int, sessionId: Long, callbackFlag: Boolean)

    }

    /**
     * COUNTRY_CODE is sent with every generate and resend request, while the +91- display prefix
     * in setupOtpView is written separately.
     */
    companion object {

        private const val PARAM_NUM_OR_EMAIL = "NUMBER_OR_EMAIL"
        private const val PARAM_MANUAL_OTP = "param_manual_otp"
        private const val COUNTRY_CODE = "91"
    }
}
