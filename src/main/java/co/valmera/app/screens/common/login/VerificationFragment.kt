/*
 * Collects and checks the login identifier before the OTP step. The organisation settings come as
 * JSON in the arguments and are parsed in onAttach. From them, acceptsMobile and acceptsEmail
 * decide which kinds of value the field takes, and that choice sets the hint, keyboard, validation
 * and error text. The host calls setFlowAndCredentials to prefill, possibly before the view
 * exists, and handleNext to submit; a valid trimmed value goes to the activity as a
 * VerificationListener.
 */
package co.valmera.app.screens.common.login

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.StringUtils
import com.google.gson.Gson

/**
 * Credentials step of the bottom-sheet login ("level_1"): the user enters the mobile number
 * (loginType 0) or email (other login types; either one when the organisation shows the
 * alternate option). A valid value is handed on, and the OTP step sends the code to it.
 */
class VerificationFragment : Fragment(), LoginStep {

    interface VerificationListener {
        fun onCredentialsSubmitted(credentials: String)
    }

    /**
     * Null when the host activity does not implement VerificationListener; a valid value is then
     * dropped without notice.
     */
    private var listener: VerificationListener? = null
    private var orgSettings: OrgSettingsResponse.OrgSettings = OrgSettingsResponse.OrgSettings()
    private var navigationFlow = FLOW_DEFAULT
    /**
     * Kept so that credentials given before onCreateView still reach the field when it is built.
     */
    private var pendingCredentials: String? = null
    private var input: EditText? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? VerificationListener
        // The settings travel in the arguments, so a fragment the system recreates keeps them too.
        arguments?.getString(ARG_ORG_SETTINGS)?.let {
            orgSettings = Gson().fromJson(it, OrgSettingsResponse.OrgSettings::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            text = hint()
            textSize = 18f
        })
        input = EditText(context).apply {
            hint = hint()
            // Only a mobile-only setup gets the phone keyboard; any setup that accepts email gets
            // the email text keyboard.
            inputType = if (acceptsMobile() && !acceptsEmail()) InputType.TYPE_CLASS_PHONE
            else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            pendingCredentials?.let { setText(it) }
        }
        root.addView(input)
        return root
    }

    /**
     * Example: loginType 0 without the alternate option accepts mobile only; loginType 2 with it
     * accepts both.
     */
    private fun acceptsMobile() = orgSettings.loginType == 0 || orgSettings.toShowAlternateOption == Analytics.YesNo.YES.value

    private fun acceptsEmail() = orgSettings.loginType != 0 || orgSettings.toShowAlternateOption == Analytics.YesNo.YES.value

    private fun hint(): String = when {
        acceptsMobile() && acceptsEmail() -> "Enter your mobile number or email"
        acceptsMobile() -> "Enter your mobile number"
        else -> "Enter your email"
    }

    /** Prefills the field; flow 101 (returning from sign-up) submits it at once. */
    fun setFlowAndCredentials(flowAndCredentials: Pair<Int, String?>) {
        navigationFlow = flowAndCredentials.first
        pendingCredentials = flowAndCredentials.second
        // Before the view exists input is null, so only pendingCredentials keeps the value.
        input?.setText(pendingCredentials)
        if (navigationFlow == FLOW_CONTINUE && !pendingCredentials.isNullOrEmpty()) {
            handleNext()
        }
    }

    override fun handleNext() {
        // The field wins whenever the view exists, even when it is empty; the pending value is
        // read only when there is no view.
        val value = input?.text?.toString()?.trim() ?: pendingCredentials?.trim() ?: ""
        // A value passes if it is a valid form of any accepted kind, so a mixed setup takes
        // either.
        val valid = (acceptsMobile() && StringUtils.isValidMobile(value)) ||
                (acceptsEmail() && StringUtils.isValidEmail(value))
        if (!valid) {
            // The toast says "email" only for an email-only setup, else "details".
            context?.let { Toast.makeText(it, "Please check the entered ${if (acceptsEmail() && !acceptsMobile()) "email" else "details"}", Toast.LENGTH_SHORT).show() }
            return
        }
        listener?.onCredentialsSubmitted(value)
    }

    override fun handleBack() {
        // Back on this first step closes the whole host activity.
        activity?.finish()
    }

    companion object {
        const val FLOW_DEFAULT = 100
        const val FLOW_CONTINUE = 101
        private const val ARG_ORG_SETTINGS = "org_settings"

        @JvmStatic
        fun newInstance(orgSettings: OrgSettingsResponse.OrgSettings): VerificationFragment =
            VerificationFragment().apply {
                arguments = Bundle().apply { putString(ARG_ORG_SETTINGS, Gson().toJson(orgSettings)) }
            }
    }
}
