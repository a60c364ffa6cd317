/*
 * Inflates a fixed layout and does all its wiring in onViewCreated, keeping no fields. The host is
 * found by casting the activity, and the deeplink is read from the arguments under PARAM_DEEPLINK.
 * The sheet therefore only works when created with those arguments and shown from an activity that
 * implements the contract.
 */
package co.valmera.app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.llp.R

/**
 * The sign-up sheet of a "signup" deeplink ([BottomSheetFragment.newInstance]): a visitor enters a
 * contact number, which the host ([BottomSheetFragment.BottomSheetContract]) submits with the
 * link's paramThree as extra and its paramTwo as id (-1 without one). Close tells the host too.
 */
class SignUpSheetFragment : BottomSheetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sign_up_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A safe cast: if the activity doesn't implement the contract, close and submit do nothing
        // instead of crashing.
        val host = activity as? BottomSheetContract
        val deeplinkModel = arguments?.getParcelable<DeeplinkModel>(PARAM_DEEPLINK)
        val contactNo = view.findViewById<EditText>(R.id.et_contact_no)!!
        view.findViewById<View>(R.id.iv_close)!!.setOnClickListener { host?.onCloseClicked() }
        view.findViewById<View>(R.id.b_submit)!!.setOnClickListener {
            val number = contactNo.text.toString().trim()
            // The text is trimmed first, so a field holding only spaces counts as empty and shows
            // the inline error instead of sending a request.
            if (number.isEmpty()) {
                contactNo.error = getString(R.string.enter_your_mobile_number)
            } else {
                // An id that is missing or not a whole number, such as "abc" or "12.5", becomes
                // -1; "42" becomes 42.
                host?.submitContact(number, deeplinkModel?.paramThree, deeplinkModel?.paramTwo?.toLongOrNull() ?: -1L)
            }
        }
    }

    companion object {
        const val PARAM_DEEPLINK = "PARAM_DEEPLINK"
    }
}
