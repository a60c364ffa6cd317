/*
 * Shows a course's folders or single content items and runs the purchase of that course. onCreate
 * reads either a VIEW deep link or launch extras, injects the presenter, places a
 * BatchContentFragment in frame_layout and, for the extras paths, asks the presenter for the
 * course overview and, for online courses, its coupons. Callbacks fill fields for coupon, amount,
 * order id and state, and the purchase path reads them. startPayment or the state sheet's Continue
 * button has the presenter create an order; onOrderIdReceived then opens a recommendation screen
 * or the payment screen. onActivityResult passes the payment result to the presenter for
 * verification and clears the order and coupon fields.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_content.*
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.videostore.batchdetail.BatchDetailPresenter
import co.valmera.app.ui.common.videostore.batchdetail.BatchDetailView
import co.valmera.app.ui.common.videostore.batchdetail.BatchContentFragment
import co.valmera.app.ui.common.store.overview.states.StatePickerAdapter
import co.valmera.app.utils.Analytics

class ContentActivity : BaseActivity(), BatchContentFragment.ContentFragmentListener, BatchDetailView {

    /**
     * Both stay null until onCreate sets them; with courseId null, startPayment and the Continue
     * button show a toast instead of creating an order.
     */
    private var folderId: Int? = null
    private var courseId: Int? = null
    private var contentModel: ContentBaseModel?=null
    /**
     * Sent with every order and to the payment screen; the deep-link path sets -1, and
     * showBatchContent or showContent replace it.
     */
    private var amount: Long = 0L
    private var orderId: String? = null
    private var couponCode: String? = null
    private var redemptionId: String? = null
    /**
     * 1 only while a coupon with both a code and a redemption id is held, otherwise 0; it goes to
     * createOrder, the payment screens and verifyPayment.
     */
    private var couponApplied = 0
    /**
     * True routes proceedToPayment to the recommendation screen instead of direct payment; it is
     * cleared after a successful payment.
     */
    private var isRecommendedCourseAvailable = false
    companion object {
        /**
         * Request codes that onActivityResult uses to tell a payment result from a recommendation
         * result.
         */
        const val REQUEST_CODE_BUY_NOW = 6009
        const val REQ_CODE_COURSE_RECOMMENDATION = 3842
    }
    private var overviewModel: OverViewModel? = null
    /**
     * Injected in setupPresenter; being lateinit, any use before that call throws.
     */
    @Inject
    lateinit var presenter: BatchDetailPresenter<BatchDetailView>
    /**
     * closeActivity finishes the screen only when this is true, which comes from
     * PARAM_IS_DETAIL_VIEW.
     */
    private var isDetailView:Boolean?=false
    /**
     * Replaced by the state the presenter passes to onOverviewLoaded and by taps in the state
     * picker; a state counts as chosen only when its name is not "".
     */
    private var selectedState: States = States()
    /**
     * Whether the chosen state should be kept as default; read back through isDefaultStateSelected
     * when the payment is verified.
     */
    private var setAsDefaultState: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        setupToolbar()
        // Must run before the branches below, which call the presenter.
        setupPresenter()
        // A VIEW intent takes the deep-link path and returns, so the extras checks below never run
        // for it.
        if (intent.action != null) {
            if (intent.action == Intent.ACTION_VIEW) {
                val data = intent.data
                try {
                    // Deep link: path segments 2 and 3 carry the folder id and the course id
                    val docsIdUrl = data!!.getPathSegments()
                    // Links with fewer than four segments show no fragment; non-numeric segments
                    // throw, and the catch only prints the trace.
                    if (docsIdUrl.size > 3) {
                        folderId = docsIdUrl[2].toInt()
                        courseId = docsIdUrl[3].toInt()
                        amount = -1
                        supportActionBar?.title =""
                        showFolderFragment(folderId!!, courseId!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This path loads no overview, so no state picker is built and amount stays -1
                // until a callback sets it.
                return
            }
        }
        when {
            // Single-content launch: all four extras must be present, and the content arrives as a
            // serialized ContentBaseModel.
            intent.hasExtra("PARAM_IS_DETAIL_VIEW") && intent.hasExtra("PARAM_COURSE_ID")
                    && intent.hasExtra("PARAM_AMOUNT") && intent.hasExtra("PARAM_CONTENT_MODEL")
                    -> {
                amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
                courseId =  intent.getIntExtra("PARAM_COURSE_ID", -1)
                isDetailView = intent.getBooleanExtra("PARAM_IS_DETAIL_VIEW", false)
                // A null model here makes contentModel!! below throw.
                contentModel = intent.getSerializableExtra("PARAM_CONTENT_MODEL") as ContentBaseModel?
                presenter.fetchOverview(courseId!!,false)
                // Coupons are fetched only when the presenter reports an online course.
                if (presenter.isOnlineCourse()) {
                    presenter.loadCoupons(courseId!!)
                }
                showContentFragment(courseId!!,contentModel!!)
                supportActionBar?.title =intent.getStringExtra("PARAM_TITLE")
            }
            // Folder launch: PARAM_IS_FREE_CONTENT is optional and defaults to -1.
            intent.hasExtra("PARAM_FOLDER_ID") && intent.hasExtra("PARAM_AMOUNT")
                    && intent.hasExtra("PARAM_COURSE_ID") -> {
                amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
                folderId = intent.getIntExtra("PARAM_FOLDER_ID", -1)
                courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
                isFreeContent = intent.getIntExtra("PARAM_IS_FREE_CONTENT", -1)
                showFolderFragment(folderId!!, courseId!! ,isFreeContent ?: -1)
                supportActionBar?.title =intent.getStringExtra("PARAM_TITLE")
                presenter.fetchOverview(courseId!!, false)
                if (presenter.isOnlineCourse()) {
                    presenter.loadCoupons(courseId!!)
                }
            }
            else -> {
                showToast("Error loading, try again!!")
                finish()
            }
        }
    }
    var isFreeContent: Int? = null

    fun setupPresenter() {
        activityComponent.inject(this)
        presenter.setView(this)
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Each call pushes one back-stack entry under the same tag, so the first fragment leaves a
     * count of 1; onBackPressed relies on this to know when it is at the top level.
     */
    fun showFolderFragment(folderId: Int, courseId: Int , isFreeContent : Int = -1) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        val fragment = BatchContentFragment.newInstance(folderId,courseId,isFreeContent)
        fragmentTransaction.replace(R.id.frame_layout, fragment, "ContentFragment")
        fragmentTransaction.addToBackStack("ContentFragment")
        fragmentTransaction.commit()
    }

    /**
     * Same transaction as showFolderFragment, but the fragment is built from a content model
     * instead of a folder id.
     */
    fun showContentFragment(courseId: Int, contentModel: ContentBaseModel) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        val fragment = BatchContentFragment.newInstance(courseId, contentModel)
        fragmentTransaction.replace(R.id.frame_layout, fragment, "ContentFragment")
        fragmentTransaction.addToBackStack("ContentFragment")
        fragmentTransaction.commit()
    }

    /**
     * Presenter answer to createOrder; the stored id goes to the payment screen and is reused in
     * later orders until a verified payment clears it.
     */
    override fun onOrderIdReceived(orderId: String?) {
        this.orderId = orderId
        proceedToPayment()
    }

    /**
     * Opening a folder pushes another fragment, so Back returns to the previous level; the amount
     * given here replaces the current one.
     */
    override fun showBatchContent(folderId: Int, amount: Long, courseId: Int, title: String) {
        supportActionBar!!.title =title
        this.amount = amount
        showFolderFragment(folderId, courseId)
    }

    override fun showContent(courseId: Int, model: ContentBaseModel?, amount: Long, title: String) {
        supportActionBar!!.title =title
        this.amount = amount
        showContentFragment(courseId, model!!)
    }

    override fun getPaymentAmount(): Long {
        return amount
    }

    /**
     * Uses the current coupon fields; the presenter answers through onOrderIdReceived.
     */
    override fun startPayment() {
        courseId?.let {
            presenter.createOrder(it, redemptionId, amount, couponCode, couponApplied, orderId)
        } ?: kotlin.run {
            showToast("Something went wrong")
        }
    }

    /**
     * Detail-view launches end here; folder launches stay open.
     */
    override fun closeActivity() {
        if (isDetailView == true)
            finish()
    }

    override fun getAmountPaid(): Long? {
        return amount
    }

    /**
     * Example: a label with text but a null redeemId resets couponApplied to 0 and both strings to
     * ""; a null model or null data leaves the previous coupon untouched.
     */
    override fun onCouponApplied(couponModel: CourseCouponsModel?) {
        if (couponModel != null && couponModel.data != null) {
            couponCode = couponModel.data!!.label?.text
            redemptionId = couponModel.data!!.label?.redeemId
            if (redemptionId == null || couponCode == null) {
                couponApplied = 0
                redemptionId = ""
                couponCode = ""
            } else {
                couponApplied = 1
            }
        }
    }

    /**
     * Stores the overview and the presenter's chosen state, and builds, without showing, the state
     * picker when the course lists states.
     */
    override fun onOverviewLoaded(model: OverViewModel?,
                                  selectedState: States) {
        this.selectedState = selectedState
        overviewModel = model
        model?.overViewCourseModel?.states?.let {
            showStatePicker(it)
        }

        // Only a preview price with a payable amount above zero updates the recommendation flag;
        // other overviews keep its previous value.
        if (model != null && model.overViewCourseModel != null && model.overViewCourseModel!!.priceDetails != null &&
            model.overViewCourseModel!!.priceDetails!!.isPreview == Analytics.YesNo.YES.value) {
            if (model.overViewCourseModel!!.priceDetails!!.totalPayableAmount > 0) {
                isRecommendedCourseAvailable =
                    model.overViewCourseModel?.metadata?.isRecommendedCourseAvailable == 1
            }
        }
    }
    override fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAnalyticsEvent(eventName: String, eventState: Boolean) {

    }

    override fun getBasePresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Shown by proceedToPayment when no state is chosen; its link closes this sheet and opens the
     * state picker.
     */
    fun showNoStateDialog() {
        val noStateBottomSheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_no_state_selected, null)
        val noStateDialog = BottomSheetDialog(this)
        noStateBottomSheet.findViewById<TextView>(R.id.tv_select_state)!!.setOnClickListener {
            noStateDialog.dismiss()
            showStateDialog()
        }
        noStateDialog.setOnShowListener(ExpandNoStateSheetOnShow)
        noStateDialog.setContentView(noStateBottomSheet)
        noStateDialog.show()
    }

    /**
     * Built by showStatePicker and shown by showStateDialog; it stays null until an overview with
     * states arrives, and each such overview replaces it.
     */
    private var stateDialog : BottomSheetDialog?=null
    fun showStatePicker(data: ArrayList<States>) {
        val stateBottomSheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
        stateDialog = BottomSheetDialog(this)
        val rvCountryList = stateBottomSheet.findViewById<RecyclerView>(R.id.rv_country)!!
        val ivClose = stateBottomSheet.findViewById<ImageView>(R.id.iv_close)!!
        val btnContinue = stateBottomSheet.findViewById<Button>(R.id.btn_bottom)!!
        val cbSetDefault = stateBottomSheet.findViewById<CheckBox>(R.id.cb_set_def)!!
        // The adapter receives the same list twice and starts from the current selection; a tap
        // changes selectedState at once, even if the sheet is later closed without Continue.
        val adapter = StatePickerAdapter(data, data ,
                selectedState, object : StatePickerAdapter.StateSelectListener {
            override fun onStateSelected(countryResponse: States) {
                selectedState = countryResponse
            }
        })

        // Tracks the box live; Continue reads it again before ordering.
        cbSetDefault.setOnCheckedChangeListener { _, isChecked ->
                setAsDefaultState = isChecked
        }
        // With a named state, Continue creates an order, which leads through onOrderIdReceived
        // back into proceedToPayment; without one it shows a toast. Either way the sheet closes.
        btnContinue.setOnClickListener {
            if (selectedState.name != "") {
                setAsDefaultState = cbSetDefault.isChecked
                courseId?.let {
                    presenter.createOrder(
                            it, redemptionId, amount, couponCode, couponApplied,
                            orderId
                    )
                } ?: kotlin.run {
                    showToast("Something went wrong")
                }
                stateDialog?.dismiss()
            } else {
                showToast("Select your state")
                stateDialog?.dismiss()
            }
        }
        rvCountryList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCountryList.adapter = adapter

        ivClose.setOnClickListener {
            stateDialog?.dismiss()
        }
        stateDialog?.setContentView(stateBottomSheet)
    }
    /**
     * Does nothing while stateDialog is still null; otherwise the sheet opens fully expanded.
     */
    override fun showStateDialog() {
        stateDialog?.setOnShowListener(ExpandStateSheetOnShow)
        stateDialog?.show()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Payment success: the result must carry PARAM_ID and PARAM_RAZORPAY_ID, which go to
        // verifyPayment with the state and coupon details.
        if (requestCode == REQUEST_CODE_BUY_NOW && resultCode == Activity.RESULT_OK) {
            val isDefaultSelected = isDefaultStateSelected()
            val selectedState = getSelectedState()
            courseId?.let { courseId ->
                presenter.verifyPayment(data!!.getStringExtra("PARAM_ID")!!,
                        data.getStringExtra("PARAM_RAZORPAY_ID")!!, data.getLongExtra("PARAM_AMOUNT", 0L),
                        isDefaultSelected, selectedState.name, selectedState.key, couponApplied,
                        redemptionId, couponCode)
                // Cleared only after verifyPayment has received them, so the next purchase starts
                // with a new order and no coupon.
                orderId = null
                redemptionId = null
                couponCode = null
                couponApplied = 0
                isRecommendedCourseAvailable = false
            }
        } else if (requestCode == REQ_CODE_COURSE_RECOMMENDATION && resultCode == Activity.RESULT_OK) {
            finishWithSuccess()
        }
    }

    override fun isDefaultStateSelected(): Boolean {
        return setAsDefaultState
    }

    override fun getSelectedState(): States {
        return selectedState
    }
    /**
     * Picks the next step: a recommended course opens the recommendation screen with the
     * overview's course model as JSON, and no state check is done; otherwise a named state opens
     * the payment screen, and no state opens the no-state sheet.
     */
    fun proceedToPayment(){
        if (isRecommendedCourseAvailable) {
            val overviewJson = Gson().toJson(overviewModel?.overViewCourseModel)
            val intent = Intent(this, RecommendBundleCourseActivity::class.java)
                .putExtra("COURSE_ID", courseId)
                .putExtra("ORDER_ID", orderId)
                .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                .putExtra("PARAM_COUPON_CODE", couponCode)
                .putExtra("PARAM_STATE", selectedState.name)
                .putExtra("COURSE_OVERVIEW_MODEL", overviewJson)
            startActivityForResult(intent, REQ_CODE_COURSE_RECOMMENDATION)
        } else {
            if (selectedState.name != "") {
                Analytics.logEvent(this, "Buy now click student")
                val intent = Intent(this, CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", amount)
                    .putExtra("PARAM_ID", orderId)
                    .putExtra("PARAM_ID_LABEL", "orderId")
                    .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                    .putExtra("PARAM_COUPON_CODE", couponCode)
                    .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                    .putExtra("PARAM_COURSE_ID", courseId.toString())
                    .putExtra("PARAM_COURSE_NAME", overviewModel?.overViewCourseModel?.details?.name)
                startActivityForResult(intent, REQUEST_CODE_BUY_NOW)
            } else {
                showNoStateDialog()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like Back.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With one fragment left, the screen closes; if it is the task root, as when started from a
     * link, it first opens OnlineBatchDetailActivity for the course. Deeper levels pop one
     * fragment.
     */
    override fun onBackPressed() {

        val fm = supportFragmentManager
        if (fm.backStackEntryCount == 1) {
            if (isTaskRoot) {
                val intent = Intent(this, OnlineBatchDetailActivity::class.java)
                        .putExtra("PARAM_COURSE_ID", courseId)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Finds the sheet container by Material's design_bottom_sheet id and sets it to expanded, so
     * the whole state list shows at once.
     */
    internal object ExpandStateSheetOnShow : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?

            bottomSheet?.let {
                BottomSheetBehavior.from(bottomSheet)
            }?.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }
    /**
     * Same expansion for the no-state sheet.
     */
    internal object ExpandNoStateSheetOnShow : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?

            bottomSheet?.let {
                BottomSheetBehavior.from(bottomSheet)
            }?.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }
}
