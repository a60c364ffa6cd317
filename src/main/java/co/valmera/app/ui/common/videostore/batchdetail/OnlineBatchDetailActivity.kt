/*
 * Runs one store course screen. onCreate reads the extras, wires the buttons and asks the
 * presenter for the overview and the coupon. onOverviewLoaded fills the views, sets the payable
 * amount and builds the state picker. Buying runs startPurchase, then presenter.initiatePayment,
 * then onOrderIdReceived, which opens the pay screen. Its result goes from onActivityResult to
 * verifyPayment and on to finishWithSuccess, which reloads. The amount, coupon fields, order id
 * and chosen state are held in fields between these steps. The bottom sheets are kept too, so the
 * option listeners can reach them through the companion.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.store.overview.states.StatePickerAdapter
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_online_batch_detail.*

/**
 * A store course as its owner (or a buyer) sees it: the overview (name, description, price,
 * resources, author), the way into its content, buying it (coupon, state, payment), and for the
 * owner the course options sheet (publish, edit, remove, featured, resell permissions, single
 * payment link, recommending it to students, terms).
 *
 * Extras: PARAM_COURSE_ID (required), PARAM_COURSE_NAME (toolbar title until the overview loads),
 * PARAM_BATCH_CODE when opened for one of the course's batches, whose settings its owner opens here.
 * The option listeners of this package reach the screen's state through the companion's accessors.
 */
class OnlineBatchDetailActivity : BaseActivity(), BatchDetailView {

    // Usable only after activityComponent.inject in onCreate; any earlier use fails because the
    // property is uninitialised.
    @Inject
    lateinit var presenter: BatchDetailPresenter<BatchDetailView>

    // -1 means the extra was missing; onCreate then closes the screen.
    private var courseId: Int = -1
    private var courseName: String? = null
    private var batchCode: String? = null
    // Null until the first load and after a load that returns null. The options sheet and the
    // companion accessors read it.
    private var overviewModel: OverViewModel? = null
    // Replaced by a fresh sheet each time the options open.
    private var courseOptionsSheet: BottomSheetDialog? = null
    // Built only when an overview lists states. While it is null, showStateDialog shows a toast
    // instead.
    private var statePickerSheet: BottomSheetDialog? = null
    // Starts with an empty name. onOverviewLoaded adopts the presenter's state only while the name
    // is still empty, so a buyer's pick survives reloads.
    private var selectedState: States = States()
    // Passed to verifyPayment with the chosen state's name and key.
    private var setAsDefaultState: Boolean = false
    // Held in hundredths of the displayed unit: 49900 shows as "₹ 499.0". 0 means free and hides
    // Buy now.
    private var amount: Long = 0L
    // Handed back to initiatePayment on every later buy and cleared only after a successful
    // payment, so retries pass the same order.
    private var orderId: String? = null
    // Set from the coupon label. It is an empty string when the label was incomplete, and null
    // after a payment result.
    private var couponCode: String? = null
    private var redemptionId: String? = null
    private var couponApplied: Int = 0

    // The request codes tell results apart in onActivityResult. The accessors expose private state
    // to listener classes outside this activity.
    companion object {
        const val REQUEST_CODE_BUY_NOW = 6010
        /**
         * A RESULT_OK returned under this code reloads the overview, as an edit does.
         */
        const val REQUEST_CODE_PERMISSIONS = 12323
        const val REQUEST_CODE_EDIT = 12324
        const val REQUEST_CODE_SETTINGS = 12325
        /** The batch settings' result once the batch is deleted. */
        const val RESULT_BATCH_DELETED = 70

        fun getCourseId(activity: OnlineBatchDetailActivity): Int = activity.courseId

        fun getCourseName(activity: OnlineBatchDetailActivity): String? = activity.courseName

        fun getCourseOptionsSheet(activity: OnlineBatchDetailActivity): BottomSheetDialog? = activity.courseOptionsSheet

        fun getStatePickerSheet(activity: OnlineBatchDetailActivity): BottomSheetDialog? = activity.statePickerSheet

        fun getOverviewModel(activity: OnlineBatchDetailActivity): OverViewModel? = activity.overviewModel

        fun getMetaData(activity: OnlineBatchDetailActivity): GetOverviewModel.MetaData? =
            activity.overviewModel?.overViewCourseModel?.metadata

        fun getSelectedState(activity: OnlineBatchDetailActivity): States = activity.selectedState

        /**
         * Stores the tick that onActivityResult later passes to verifyPayment.
         */
        fun setDefaultStateSelected(activity: OnlineBatchDetailActivity, selected: Boolean) {
            activity.setAsDefaultState = selected
        }

        fun getRedemptionId(activity: OnlineBatchDetailActivity): String? = activity.redemptionId

        fun getAmount(activity: OnlineBatchDetailActivity): Long = activity.amount

        fun getCouponCode(activity: OnlineBatchDetailActivity): String? = activity.couponCode

        /** Whether the coupon is applied (1) or not (0), as the order and payment calls take it. */
        fun getCouponId(activity: OnlineBatchDetailActivity): Int = activity.couponApplied

        fun getOrderId(activity: OnlineBatchDetailActivity): String? = activity.orderId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        // Injection must come before setView and every other presenter use.
        activityComponent.inject(this)
        presenter.setView(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        courseName = intent.getStringExtra("PARAM_COURSE_NAME")
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Shows the name from the extras until the overview brings the real one.
        supportActionBar?.title = courseName ?: ""
        // Returning here leaves no listener wired and no request started.
        if (courseId == -1) {
            showToast("Error loading, try again!!")
            finish()
            return
        }
        iv_course_options.setOnClickListener { showCourseOptions() }
        iv_batch_settings.setOnClickListener {
            // The settings screen gets the batch code. Its RESULT_BATCH_DELETED result closes this
            // screen as well.
            startActivityForResult(Intent(this, OnlineBatchSettingsActivity::class.java).putExtra("PARAM_BATCH_CODE", batchCode), REQUEST_CODE_SETTINGS)
        }
        btn_view_content.setOnClickListener {
            // Sends the amount as it is at tap time, which is 0 before the overview arrives.
            startActivity(Intent(this, ContentActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_TITLE", courseName))
        }
        btn_buy_now.setOnClickListener { startPurchase() }
        tv_course_faculties.setOnClickListener {
            startActivity(Intent(this, StoreFacultiesActivity::class.java).putExtra("param_course_id", courseId))
        }
        swipe_refresh_course.setOnRefreshListener { refresh() }
        // The first load passes false and refresh passes true. Coupons are loaded only here, so a
        // reload keeps the coupon already received.
        presenter.fetchOverview(courseId, false)
        presenter.loadCoupons(courseId)
    }

    /** Reloads the overview (after an edit, a publish or a permission change). */
    fun refresh() {
        // Stops the pull-to-refresh spinner at once rather than waiting for the reload.
        swipe_refresh_course.isRefreshing = false
        presenter.fetchOverview(courseId, true)
    }

    override fun onOverviewLoaded(model: OverViewModel?, selectedState: States) {
        overviewModel = model
        // Takes the presenter's state only while none is chosen. Later reloads keep whatever the
        // buyer picked in the sheet.
        if (this.selectedState.name == "") this.selectedState = selectedState
        // A null model or course still replaces overviewModel, but leaves the views as they were.
        val course = model?.overViewCourseModel ?: return
        course.details?.name?.let {
            courseName = it
            supportActionBar?.title = it
        }
        tv_course_name.text = courseName
        tv_course_description.text = course.details?.description ?: ""
        tv_course_description.visibility = if (course.details?.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        val resources = course.resources
        tv_course_resources.text = if (resources == null) "" else
            "${resources.videos} videos · ${resources.files} files · ${resources.tests} tests"
        tv_course_created_by.text = course.createdBy?.name?.let { "By $it" } ?: ""
        val price = course.priceDetails
        // A missing price counts as 0, so the course shows as free.
        amount = price?.totalPayableAmount ?: 0L
        tv_course_price.text = if (amount > 0) "₹ ${amount / 100.0}" else getString(R.string.label_free)
        val meta = course.metadata
        // Buying it or owning it both count as having it, which hides Buy now.
        val purchased = meta?.isPurchased == 1 || meta?.isOwn == 1
        btn_buy_now.visibility = if (!purchased && amount > 0) View.VISIBLE else View.GONE
        iv_course_options.visibility = if (meta?.isMoreOptionEnabled == 1 || meta?.isOwn == 1) View.VISIBLE else View.GONE
        tv_course_faculties.visibility = if (meta?.isOwn == 1) View.VISIBLE else View.GONE
        // Batch settings appear only for the owner and only when the screen was opened with a
        // batch code.
        iv_batch_settings.visibility = if (meta?.isOwn == 1 && batchCode != null) View.VISIBLE else View.GONE
        // Each load that lists states rebuilds the picker. An empty list keeps the previous sheet,
        // or none.
        course.states.takeIf { it.isNotEmpty() }?.let { buildStatePicker(it) }
    }

    override fun onCouponApplied(couponModel: CourseCouponsModel?) {
        // A null model or label returns at once and keeps the earlier coupon fields.
        val label = couponModel?.data?.label ?: return
        couponCode = label.text
        redemptionId = label.redeemId
        // A label missing its text or its redeem id counts as no coupon. Both fields become empty
        // strings, so later calls get blanks rather than nulls.
        if (couponCode == null || redemptionId == null) {
            couponApplied = 0
            couponCode = ""
            redemptionId = ""
        } else {
            couponApplied = 1
        }
    }

    private fun startPurchase() {
        // Passes the stored order id (null at first) and the coupon fields. Per the view contract,
        // the presenter then either creates or keeps the order.
        presenter.initiatePayment(courseId, redemptionId, amount, couponCode, couponApplied, orderId)
    }

    override fun onOrderIdReceived(orderId: String?) {
        // Stored so that a later buy reuses it and onActivityResult can fall back on it.
        this.orderId = orderId
        val intent = Intent(this, CommonOnlinePayActivity::class.java)
            .putExtra("PARAM_AMOUNT", amount)
            .putExtra("PARAM_ID", orderId)
            .putExtra("PARAM_ID_LABEL", "orderId")
            .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
            .putExtra("PARAM_COUPON_CODE", couponCode)
            .putExtra("PARAM_REDEMPTION_ID", redemptionId)
            .putExtra("PARAM_COURSE_ID", courseId.toString())
            .putExtra("PARAM_COURSE_NAME", courseName)
        // The pay screen's result returns to onActivityResult under REQUEST_CODE_BUY_NOW.
        startActivityForResult(intent, REQUEST_CODE_BUY_NOW)
    }

    /** The state picker of the buying flow; its Continue saves the choice and starts payment. */
    private fun buildStatePicker(states: ArrayList<States>) {
        // The sheet is only built here; showStateDialog is what shows it.
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
        val sheet = BottomSheetDialog(this)
        val rvStates = sheetView.findViewById<RecyclerView>(R.id.rv_country)!!
        val cbSetDefault = sheetView.findViewById<CheckBox>(R.id.cb_set_def)!!
        rvStates.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A tap writes selectedState at once, so the pick holds even if the sheet is closed
        // without Continue.
        rvStates.adapter = StatePickerAdapter(states, states, selectedState, object : StatePickerAdapter.StateSelectListener {
            override fun onStateSelected(countryResponse: States) {
                selectedState = countryResponse
            }
        })
        // The save listener gets the default checkbox and reaches this screen's state through the
        // companion.
        sheetView.findViewById<Button>(R.id.btn_bottom)!!.setOnClickListener(SaveStateClickListener(cbSetDefault, this))
        sheetView.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener { sheet.dismiss() }
        sheet.setOnShowListener(ContentActivity.ExpandStateSheetOnShow)
        sheet.setContentView(sheetView)
        statePickerSheet = sheet
    }

    override fun showStateDialog() {
        // When no sheet was built, the buyer only sees a toast and no order is started.
        statePickerSheet?.show() ?: showToast("Select your state")
    }

    override fun isDefaultStateSelected(): Boolean = setAsDefaultState

    override fun getSelectedState(): States = selectedState

    override fun finishWithSuccess() {
        // Clearing the order makes the next purchase start a new one.
        orderId = null
        showToast("Payment successful")
        refresh()
    }

    override fun onAnalyticsEvent(eventName: String, eventState: Boolean) {
    }

    override fun onCourseUpdated() {
        refresh()
    }

    override fun onCourseRemoved() {
        // RESULT_OK tells the opener that the course is gone.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** The owner's actions; which ones show is decided each time the sheet opens. */
    private fun showCourseOptions() {
        // A fresh sheet is inflated on every open. Which options it shows is settled by the
        // on-show listener.
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_course_options, null)
        val sheet = BottomSheetDialog(this)
        val publishView = sheetView.findViewById<TextView>(R.id.tv_option_publish)!!
        val editView = sheetView.findViewById<TextView>(R.id.tv_option_edit)!!
        val deleteView = sheetView.findViewById<TextView>(R.id.tv_option_delete)!!
        val featuredView = sheetView.findViewById<TextView>(R.id.tv_option_featured)!!
        val permissionsView = sheetView.findViewById<TextView>(R.id.tv_option_permissions)!!
        val sharePaymentView = sheetView.findViewById<TextView>(R.id.tv_option_share_payment)!!
        val tncView = sheetView.findViewById<TextView>(R.id.tv_option_tnc)!!
        editView.setOnClickListener {
            sheet.dismiss()
            startActivityForResult(EditCourseActivity.createIntent(this, courseId), REQUEST_CODE_EDIT)
        }
        // Falls back to an empty list when the overview or its creator is missing.
        val permissions = overviewModel?.overViewCourseModel?.createdBy?.sharedPermissions ?: arrayListOf<ResellPermissionModel>()
        permissionsView.setOnClickListener(ResellPermissionsClickListener(permissions, permissionsView, this))
        tncView.setOnClickListener {
            sheet.dismiss()
            getMetaData(this)?.tncUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
        // The overview's recommendation title and message fill the recommendation the tutor sends to students.
        sheetView.findViewById<View>(R.id.tv_option_recommend)!!.setOnClickListener {
            sheet.dismiss()
            startActivity(RecommendCourseActivity.createIntent(this, courseId, courseName ?: "",
                getMetaData(this)?.recommendTitle, getMetaData(this)?.recommendMessage))
        }
        // The refresh option dismisses the sheet and reloads through refresh.
        sheetView.findViewById<View>(R.id.tv_option_refresh)!!.setOnClickListener(DismissAndRefreshClickListener(sheet, this))
        sheet.setOnShowListener(CourseActionsOnShowListener(this, publishView, editView, deleteView, featuredView,
            permissionsView, sharePaymentView, tncView))
        sheet.setContentView(sheetView)
        // Stored before show, so listeners can reach the sheet through getCourseOptionsSheet.
        courseOptionsSheet = sheet
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked before the RESULT_OK gate because 70 is not RESULT_OK. After finish, the same
        // value then stops at that gate.
        if (requestCode == REQUEST_CODE_SETTINGS && resultCode == RESULT_BATCH_DELETED) finish()
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Without result data no verification is sent and the coupon stays.
            REQUEST_CODE_BUY_NOW -> data?.let {
                // The order id comes from the result, then the stored one, then blank. The amount
                // comes from the result, else the current amount.
                presenter.verifyPayment(it.getStringExtra("PARAM_ID") ?: orderId ?: "",
                    it.getStringExtra("PARAM_RAZORPAY_ID") ?: "", it.getLongExtra("PARAM_AMOUNT", amount),
                    setAsDefaultState, selectedState.name, selectedState.key, couponApplied, redemptionId, couponCode)
                // The coupon is dropped as soon as verification is requested, whatever its
                // outcome. The order id is kept until finishWithSuccess.
                redemptionId = null
                couponCode = null
                couponApplied = 0
            }
            REQUEST_CODE_PERMISSIONS, REQUEST_CODE_EDIT -> refresh()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
