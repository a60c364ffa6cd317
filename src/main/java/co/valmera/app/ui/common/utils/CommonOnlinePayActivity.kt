/*
 * Runs a Razorpay Checkout payment for an amount and id passed in the launching intent, then
 * reports the outcome to the caller through setResult. onCreate reads the extras, injects and
 * attaches the presenter, and immediately calls startPayment, which builds the Checkout options
 * from the extras and from the presenter's user and organization data. Checkout answers through
 * onPaymentSuccess or onPaymentError. Each callback sends a payment-status event, logs a course
 * purchase event when a course id was given, sets the result and finishes.
 */
package co.valmera.app.ui.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import javax.inject.Inject
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.utils.Analytics
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.utils.AppLog
import co.valmera.app.utils.ErrorLogger
import org.json.JSONObject

class CommonOnlinePayActivity : BaseActivity(), PaymentResultListener {

    /**
     * Assigned in setupPresenter. It must be injected before startPayment, logPurchaseEvent or
     * onDestroy touch it, or the lateinit access throws.
     */
    @Inject
    lateinit var presenter: BasePresenter<MvpView>

    /**
     * Sent unchanged as Checkout's "amount" option and echoed back in the success result.
     */
    private var amount: Long = 0
    private var paymentId: String? = null
    private var paymentIdLabel: String? = null
    /**
     * Stays null unless the id label is "orderId"; in that case a missing extra reads as 0.
     */
    private var isCouponApplied: Int? = null
    private var redemptionId: String? = null
    private var couponCode: String? = null
    private var courseId: String? = null
    private var courseName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_online_pay)

        setupPresenter()

        // All three extras are required. Otherwise the activity finishes without calling
        // setResult, so the caller gets RESULT_CANCELED with no data.
        if (intent.hasExtra(PARAM_AMOUNT) && intent.hasExtra(PARAM_ID) && intent.hasExtra(PARAM_ID_LABEL)) {

            amount = intent.getLongExtra(PARAM_AMOUNT, 0)
            paymentId = intent.getStringExtra(PARAM_ID)
            paymentIdLabel = intent.getStringExtra(PARAM_ID_LABEL)
            // The comparison ignores case, and a null label never matches, so the coupon fields
            // stay null.
            if(paymentIdLabel.equals("orderId", ignoreCase = true)) {
                isCouponApplied = intent.getIntExtra(PARAM_IS_COUPON_APPLIED, 0)
                couponCode = intent.getStringExtra(PARAM_COUPON_CODE)
                redemptionId = intent.getStringExtra(PARAM_REDEMPTION_ID)
            }
            // Both course fields are optional; a null courseId turns logPurchaseEvent into a
            // no-op.
            courseId =
                    if (intent.hasExtra(PARAM_COURSE_ID)) intent.getStringExtra(PARAM_COURSE_ID) else null
            courseName =
                    if (intent.hasExtra(PARAM_COURSE_NAME)) intent.getStringExtra(PARAM_COURSE_NAME) else null

            startPayment(amount)
        } else {
            showToast("Error loading!! Try again")
            finish()
        }
    }

    /**
     * setupPresenter calls the BaseActivity implementation directly, so this null override does
     * not stop injection here.
     */
    override fun getActivityComponent(): ActivityComponent? = null

    fun setupPresenter() {
        super.getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * s is Razorpay's payment id, returned as PARAM_RAZORPAY_ID. The two try blocks are separate,
     * so a tracking failure does not prevent setResult and finish.
     */
    override fun onPaymentSuccess(s: String?) {
        try {
            val props = HashMap<String, Any>()
            props["paymentStatus"] = "SUCCESS"
            props["paymentType"] = paymentIdLabel ?: ""
            props["id"] = paymentId ?: ""
            ActionTracker.trackPaymentStatus(this, props)
        } catch (e: java.lang.Exception) {
            ErrorLogger.log(e)
        }
        try {
            logPurchaseEvent("Purchase successful")
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra(PARAM_AMOUNT, amount)
                    .putExtra(PARAM_RAZORPAY_ID, s)
                    .putExtra(PARAM_ID, paymentId))
            finish()
        } catch (e: Exception) {
            AppLog.logException("Exception in Razorpay onPaymentSuccess", e)
        }
    }

    /**
     * i is Razorpay's error code and s its description; both appear in the toast, and the result
     * carries no extras.
     */
    override fun onPaymentError(i: Int, s: String?) {
        try {
            val props = HashMap<String, Any>()
            props["paymentStatus"] = "ERROR"
            props["paymentType"] = paymentIdLabel ?: ""
            props["id"] = paymentId ?: ""
            ActionTracker.trackPaymentStatus(this, props)
        } catch (e: java.lang.Exception) {
            ErrorLogger.log(e)
        }
        try {
            logPurchaseEvent("Purchase failed")
            setResult(Activity.RESULT_CANCELED, Intent())
            showToast("Payment failed: ($i) $s")
            finish()
        } catch (e: Exception) {
            AppLog.logException("Exception in Razorpay onPaymentError", e)
        }
    }

    /**
     * Any exception while building the options or opening Checkout is caught and shown as a toast.
     */
    fun startPayment(amount: Long) {
        val activity: Activity = this
        val co = Checkout()

        try {
            val options = JSONObject()
            options.put("name", getString(R.string.app_name))
            options.put("currency", "INR")
            options.put("amount", amount)

            // Marks the prefilled email and contact as not editable in the Checkout form.
            val readOnly = JSONObject()
            readOnly.put("email", true)
            readOnly.put("contact", true)
            options.put("readonly", readOnly)

            val theme = JSONObject()
            // Formats the integer as "#" followed by six zero-padded uppercase hex digits.
            theme.put("color", String.format("#%06X", 393297))
            options.put("theme", theme)

            val prefill = JSONObject()
            prefill.put("email", presenter.getUserBaseModel().email)
            prefill.put("contact", presenter.getUserBaseModel().mobile)
            options.put("prefill", prefill)

            // The id is stored under its own label as the key, e.g. label "orderId" and id "A1"
            // give {"orderId":"A1","type":"cart",...}. With org.json, putting a null value removes
            // the key, so null coupon fields and a missing org are left out of the notes.
            val receiptJson = JSONObject()
            receiptJson.put(paymentIdLabel, paymentId)
            if (paymentIdLabel.equals("orderId", ignoreCase = true)) {
                receiptJson.put("type", "cart")
                receiptJson.put("isCouponApplied", isCouponApplied)
                receiptJson.put("redemptionId", redemptionId)
                receiptJson.put("couponCode", couponCode)
            }
            receiptJson.put("orgId", presenter.getOrganizationDetails()?.orgId)
            receiptJson.put("userId", presenter.getUserBaseModel().id)
            receiptJson.put("orgCode", presenter.getOrganizationDetails()?.orgCode)
            // For example, "Android - 33" on API level 33.
            receiptJson.put("deviceType", "Android - ${Build.VERSION.SDK_INT}")
            options.put("notes", receiptJson)

            co.setImage(R.mipmap.ic_launcher)
            co.setFullScreenDisable(true)
            co.open(activity, options)

        } catch (e: Exception) {
            showToast("Error in payment: " + e.message)
            e.printStackTrace()
        }

    }

    /**
     * Sends the event only when courseId is set. It throws NullPointerException when the
     * organization details or their orgCode are null. Both callers run it inside their second try
     * block.
     */
    fun logPurchaseEvent(action: String) {
        if (courseId != null) {
            val props = java.util.HashMap<String, Any?>()
            props["ACTION"] = action
            val userId = presenter.getUserBaseModel().id
            props["userId"] = userId
            props["orgCode"] = presenter.getOrganizationDetails()?.orgCode?: throw NullPointerException()
            props["courseId"] = courseId
            if (courseName != null)
                props["courseName"] = courseName
            Analytics.trackCourseEvent(this, props)
        }
    }

    /**
     * Public keys are the extras contract with callers; the coupon keys are private and cannot be
     * referenced outside this class.
     */
    companion object {

        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_ID_LABEL = "PARAM_ID_LABEL"
        private const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
        private const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_COURSE_NAME = "PARAM_COURSE_NAME"

        /**
         * Result extra holding the id Razorpay passes to onPaymentSuccess.
         */
        const val PARAM_RAZORPAY_ID = "PARAM_RAZORPAY_ID"
    }
}
