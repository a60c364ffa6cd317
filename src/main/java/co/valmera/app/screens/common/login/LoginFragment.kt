/*
 * Shows the first login page and forwards its two choices to the hosting activity, which must
 * implement LoginListener or every action is dropped. onAttach reads the listener and the last
 * login id before onCreateView builds the views, so the continue button's label and visibility use
 * that id. Every entry point checks callbackEnabled, which the host sets through
 * setCallbackEnabled.
 */
package co.valmera.app.screens.common.login

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.app.ValmeraApplication

/**
 * First step of the bottom-sheet login ("level_0"): a user who signed in on this device before
 * can continue with that number, anyone can go on to enter a number or email. The buttons act only
 * once the host enables the callbacks (it does so after the page is shown).
 */
class LoginFragment : Fragment(), LoginStep {

    interface LoginListener {
        /** Continue with the number or email used last time on this device. */
        fun onPrefilledRequested(prevCredentials: String?)

        /** Go to the credentials step, prefilled when credentials is not null. */
        fun showLevelOneWithCredentials(credentials: String?)
    }

    private var listener: LoginListener? = null
    private var callbackEnabled = false
    private var lastLoginId: String? = null
    private var continueButton: Button? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement LoginListener leaves listener null, and the ?. calls
        // below then do nothing.
        listener = context as? LoginListener
        lastLoginId = (context.applicationContext as? ValmeraApplication)?.dataManager?.lastLoginId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 24dp converted to pixels and truncated, so density 2.625 gives 63 px.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            text = "Login or Sign up"
            textSize = 20f
        })
        continueButton = Button(context).apply {
            text = "Continue as $lastLoginId"
            // The button is hidden for a null or empty id, so the "Continue as null" label built
            // above is never seen.
            visibility = if (lastLoginId.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { if (callbackEnabled) listener?.onPrefilledRequested(lastLoginId) }
        }
        root.addView(continueButton)
        root.addView(Button(context).apply {
            text = "Use mobile number or email"
            setOnClickListener { if (callbackEnabled) listener?.showLevelOneWithCredentials(null) }
        })
        return root
    }

    fun setCallbackEnabled(enabled: Boolean) {
        callbackEnabled = enabled
    }

    /** Next continues with the saved credentials when there are some, else asks for new ones. */
    override fun handleNext() {
        if (!callbackEnabled) return
        // Mirrors the two buttons: with no saved id it acts like the second button, otherwise like
        // the continue button.
        if (lastLoginId.isNullOrEmpty()) listener?.showLevelOneWithCredentials(null)
        else listener?.onPrefilledRequested(lastLoginId)
    }

    override fun handleBack() {
        // Back on this first page closes the whole activity instead of stepping back.
        activity?.finish()
    }
}
