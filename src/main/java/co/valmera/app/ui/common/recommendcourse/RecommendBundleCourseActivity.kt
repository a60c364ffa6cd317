/*
 * Runs the purchase screen for one course offered with optional extra courses as a bundle. In
 * onCreate it reads the course, order and coupon data from the intent, attaches the presenter,
 * builds the selected-course card and two lists, then asks the presenter for coupons and the
 * initial bundle, which come back through onCouponsLoaded and onBundleDataLoaded. The bottom
 * button sends the selected course ids to presenter.createOrder, and the presenter answers with
 * onOrderCreated or refreshAfterUpdate, both of which open the payment screen unless a state still
 * has to be picked. The payment result goes back to the presenter for verification, and
 * onFinishSuccess then closes the screen with RESULT_OK.
 */
package co.valmera.app.ui.common.recommendcourse

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewCourseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.llp.R

import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.HashMap
import java.util.HashSet

import javax.inject.Inject

import co.valmera.app.data.analytics.CouponAnalytics
import co.valmera.app.ui.base.ViewBinder
import co.valmera.app.ui.common.recommendcourse.RecommendBundlePresenter
import co.valmera.app.ui.common.recommendcourse.RecommendBundleView
import co.valmera.app.ui.common.recommendcourse.CourseListAdapter
import co.valmera.app.ui.common.recommendcourse.PriceListAdapter
import co.valmera.app.ui.common.store.overview.states.StatePickerAdapter
import co.valmera.app.utils.ImageLoader

class RecommendBundleCourseActivity : BaseActivity(), RecommendBundleView, CourseListAdapter.SelectionListener {

    private var selectedCourseDetail: GetOverviewModel.OverviewCourseDetailModel? = null
    private var courseListAdapter: CourseListAdapter? = null
    /**
     * Coupon flag copied from the intent (0 when absent) and passed unchanged to createOrder, the
     * payment screen and verifyPayment.
     */
    private var couponApplied: Int = 0
    private var priceListAdapter: PriceListAdapter? = null
    /**
     * Amount taken from the coupon label's submit button; it becomes PARAM_AMOUNT for payment (0
     * if still null) and the amount given to createOrder.
     */
    private var couponAmount: Long? = null
    private var couponCode: String? = null
    private var redemptionId: String? = null

    /**
     * Created on first use by getCachedView, so it is null until some view is looked up.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @Inject
    lateinit var presenter: RecommendBundlePresenter<RecommendBundleView>

    private var courseId: Int? = null
    private var orderId: String? = null
    private var courseOverview: OverViewCourseModel? = null
    private var selectedState: States? = null
    private var stateDialog: BottomSheetDialog? = null
    private var defaultStateChecked: Boolean = false
    /**
     * State name from the intent; when not blank it wins over selectedState in openPaymentScreen
     * and onActivityResult.
     */
    private var stateName: String = ""

    fun getViewBinder(): ViewBinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitvity_recommend_bundle_course)

        // Extras must be read first, because the card, the course list adapter and the state
        // picker all read courseOverview and selectedCourseDetail.
        readIntentExtras()
        // Injection must come before presenter.onViewReady and the load calls, since presenter is
        // lateinit.
        injectPresenter()
        setupRecyclerViews()
        presenter.onViewReady()
        // Runs after onViewReady; when the overview has states, selectedState must already be
        // non-null here, or the !! in setupStatePicker throws.
        setupStatePicker()
        setupBottomButton()
        // courseId falls back to 0 when the extra is missing, so this can send "0". A null
        // selection asks for the initial bundle.
        presenter.loadCoupons(courseId.toString())
        presenter.loadBundle(courseId.toString(), null)
    }

    private fun setupRecyclerViews() {
        setupToolbar()
        bindSelectedCourseViews()

        (getCachedView(R.id.rv_courseList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@RecommendBundleCourseActivity, RecyclerView.VERTICAL, false)
            courseListAdapter = CourseListAdapter(
                    this@RecommendBundleCourseActivity,
                    courseOverview
            )
            adapter = courseListAdapter
        }

        (getCachedView(R.id.rv_priceList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@RecommendBundleCourseActivity, RecyclerView.VERTICAL, false)
            priceListAdapter = PriceListAdapter()
            adapter = priceListAdapter
        }


    }

    /**
     * Bundle results, both the first load and reloads after a selection change, only rebind the
     * course list; the price list is filled from coupons instead.
     */
    override fun onBundleDataLoaded(bundleDataModel: BaseBundleModel) {
        applyBundleData(bundleDataModel)
    }

    private fun applyBundleData(bundleDataModel: BaseBundleModel) {
        courseListAdapter?.bindBundle(bundleDataModel)
    }

    /**
     * The stored id is later sent as PARAM_ID to the payment screen and to verifyPayment.
     */
    override fun onOrderCreated(orderId: String, response: String) {
        this.orderId = orderId
        openPaymentScreen()
    }

    override fun refreshAfterUpdate() {
        courseListAdapter?.refresh()
        openPaymentScreen()
    }

    /**
     * RESULT_OK tells the caller the purchase finished before this screen closes.
     */
    override fun onFinishSuccess() {
            setResult(RESULT_OK)
            finish()
    }

    private fun showStateDialog() {
        stateDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // getLongExtra defaults to 0L, so paidAmount is null only when no result Intent came back,
        // and that case just finishes the screen.
        val paidAmount = data?.getLongExtra("PARAM_AMOUNT", 0L)
        if (paidAmount != null) {
            // Example: stateName "  " is blank, so the picked state's name is used; if
            // selectedState is also null, null is passed on.
            val selectedStateName = if (stateName.isNotBlank()) stateName
            else selectedState?.name
            when (requestCode) {
                // Result of the payment screen opened in openPaymentScreen()
                6009 -> {
                    if (resultCode == RESULT_OK) {
                        // Needs orderId from the intent or onOrderCreated and a PARAM_RAZORPAY_ID
                        // extra; either being null throws at the !!.
                        presenter.verifyPayment(orderId!!, data?.getStringExtra("PARAM_RAZORPAY_ID")!!, paidAmount, selectedStateName, couponApplied, redemptionId, couponCode)
                    } else
                        finish()
                }
                else -> finish()
            }
        } else
            finish()
    }

    override fun onCouponsLoaded(coursesCoupons: CourseCouponsModel?) {
        // Only the first coupon's price details fill the price list; an empty or missing list
        // leaves it unchanged.
        coursesCoupons?.data?.couponsList?.firstOrNull()?.priceDetails?.let { priceDetails ->
            priceListAdapter?.submitPrices(priceDetails)
        }
        val coupons = coursesCoupons?.data?.label
        coupons?.let { couponLabel ->
            val bottomButton = couponLabel.submitButton
            bottomButton?.let { submitButton ->
                val btnBottom = getCachedView(R.id.btn_bottom) as Button
                btnBottom.text = submitButton.text
                // The button label and the payable amount come from the same submit-button object,
                // so they stay paired.
                couponAmount = submitButton.value
            }
        }
    }

    /**
     * Each checkbox change reloads the bundle for the main course plus the current selection,
     * which in turn rebinds the course list.
     */
    override fun onCourseSelectionChanged(selectedCourses: HashSet<Int>) {
        presenter.loadBundle(courseId.toString(), selectedCourses)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Home acts like Back; returning true marks the item as handled.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun setSelectedState(state: States?) {
        selectedState = state
    }

    private fun openPaymentScreen() {
        // The sheet shows only when the picked state's name is exactly "" and there is no intent
        // state. Example: selectedState null and stateName "" gives null == "" as false, so
        // payment opens without a state.
        if (selectedState?.name == "" && stateName.trim().isBlank()) {
            showNoStateSheet()
        } else {
            // Analytics errors are swallowed so they cannot stop the payment screen from opening;
            // a null coupon code is logged as the text "null".
            try {
                val analyticsMap = HashMap<String,Any>()
                analyticsMap["ACTION"] = "Bundling buy click"
                analyticsMap["couponCode"] = couponCode.toString()
                CouponAnalytics.AnalyticsHelper.trackEvent(this,analyticsMap)
            } catch (exception: Exception) {}

            val intent = Intent(this, CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", couponAmount ?: 0L)
                    .putExtra("PARAM_ID", orderId)
                    .putExtra("PARAM_ID_LABEL", "orderId")
                    .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                    .putExtra("PARAM_COUPON_CODE", couponCode)
                    .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                    .putExtra("PARAM_COURSE_ID", courseId.toString())
                    .putExtra("PARAM_COURSE_NAME", courseOverview?.details?.name)
            // Request code 6009 is the one onActivityResult checks before verifying.
            startActivityForResult(intent, 6009)
        }
    }


    private fun sendCourseSelection() {
        // The main course is always in the set, and the set removes duplicates. Example: courseId
        // 12 with selected {5, 12} sends {12, 5}.
        val courseIds = HashSet<Int?>().apply { add(courseId) }
            .apply { courseListAdapter?.getSelectedIds()?.let { addAll(it) } }

        presenter.createOrder(
                courseIds,
                orderId,
                redemptionId,
                couponAmount,
                couponCode,
                couponApplied
        )
    }

    private fun showNoStateSheet() {
        // With no states in the overview nothing is shown, so openPaymentScreen ends without
        // opening payment.
        if (courseOverview?.states != null) {
            val statePickerSheet = layoutInflater.inflate(R.layout.layout_bottom_sheet_no_state_selected, null)
            val dialog = BottomSheetDialog(this)
            // Tapping "select state" swaps this sheet for the state picker built in
            // setupStatePicker, which is null when there are no states.
            statePickerSheet.findViewById<TextView>(R.id.tv_select_state)!!.setOnClickListener {
                dialog.dismiss()
                showStateDialog()
            }
            dialog.setContentView(statePickerSheet)
            dialog.show()
        }
    }

    private fun readIntentExtras() {
        // 0 is used when COURSE_ID is missing.
        courseId = intent.getIntExtra("COURSE_ID", 0)
        orderId = intent.getStringExtra("ORDER_ID")
        couponApplied = intent.getIntExtra("PARAM_IS_COUPON_APPLIED", 0)
        redemptionId = intent.getStringExtra("PARAM_REDEMPTION_ID")
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        stateName = intent.getStringExtra("PARAM_STATE") ?: ""
        // Gson returns null for a null JSON string, so courseOverview and selectedCourseDetail can
        // be null and the views below use safe calls.
        courseOverview = Gson().fromJson<OverViewCourseModel>(
                intent.getStringExtra("COURSE_OVERVIEW_MODEL"),
                object : TypeToken<OverViewCourseModel>() {}.type)
        selectedCourseDetail = courseOverview?.details
    }

    private fun bindSelectedCourseViews() {
        val selectedCourse = selectedCourseDetail

        (getCachedView(R.id.ll_subheading) as LinearLayout).visibility = View.GONE

        getCachedView(R.id.sectionItem)?.apply {
            findViewById<TextView>(R.id.textView)?.text = "SELECTED COURSE"
            findViewById<TextView>(R.id.tvEmblem)?.visibility = View.GONE
        }

        getCachedView(R.id.selectedCourse)!!.apply {
            findViewById<TextView>(R.id.heading)?.text = selectedCourse?.name
            findViewById<TextView>(R.id.tv_subheading)?.text = selectedCourse?.description
            findViewById<TextView>(R.id.tv_emblem_text)?.text = selectedCourse?.label?.text
            findViewById<TextView>(R.id.tv_price_text)?.text = "${getString(R.string.rupee_symbol)} ${courseOverview?.priceDetails?.coursePrice}/-"
            // A totalAmount of -1 hides the struck-through price; any other value, null included,
            // is shown as text.
            if (courseOverview?.priceDetails?.totalAmount == -1L) {
                findViewById<TextView>(R.id.tv_striked_price_text)?.gone()
            } else {
                findViewById<TextView>(R.id.tv_striked_price_text)?.text = courseOverview?.priceDetails?.totalAmount.toString()
            }
            // A discount of exactly 0 hides the percentage; a null discount shows its toString
            // text.
            if (selectedCourse?.discount == 0f) {
                findViewById<TextView>(R.id.tv_off_percent_text)!!.gone()
            } else {
                findViewById<TextView>(R.id.tv_off_percent_text)?.text = selectedCourse?.discount.toString()
            }

            // Without a tag the triangle is made invisible, not gone, so it still takes up its
            // layout space.
            selectedCourse?.tag?.let {
                findViewById<TextView>(R.id.tv_left_label)?.text = it.text
            } ?: run {
                findViewById<ImageView>(R.id.iv_left_label_triangle)!!.invisible()
            }

            // The cart status views are always hidden on this card.
            findViewById<TextView>(R.id.tv_course_cart_status)!!.gone()
            findViewById<ImageView>(R.id.iv_course_cart_status)!!.gone()

            ImageLoader.load(findViewById<RoundedImageView>(R.id.img_Thumbnail), selectedCourse?.thumbnail, R.drawable.course_placeholder)
            ImageLoader.load(findViewById<ImageView>(R.id.img_subheading_icon), selectedCourse?.label?.iconUrl, R.drawable.course_placeholder)
        }
    }

    private fun setupBottomButton() {
        (getCachedView(R.id.btn_bottom) as Button).setOnClickListener {
            sendCourseSelection()
        }
    }

    private fun injectPresenter() {
        // The presenter can call back into this view only after onAttach, which needs the injected
        // instance.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupStatePicker() {
        val stateList = courseOverview?.states
        if (stateList != null) {
            val stateView = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
            stateDialog = BottomSheetDialog(this)
            val rvCountry = stateView.findViewById<RecyclerView>(R.id.rv_country)!!
            val ivClose = stateView.findViewById<ImageView>(R.id.iv_close)!!
            val btnBottom = stateView.findViewById<Button>(R.id.btn_bottom)!!
            val cbSetDef = stateView.findViewById<CheckBox>(R.id.cb_set_def)!!
            // The state list is passed twice, with selectedState as the starting choice; each tap
            // replaces selectedState directly.
            val stateAdapter = StatePickerAdapter(stateList, stateList, selectedState!!, object : StatePickerAdapter.StateSelectListener {
                override fun onStateSelected(countryResponse: States) {
                    selectedState = countryResponse
                }
            })
            cbSetDef.setOnCheckedChangeListener { _, isChecked ->
                defaultStateChecked = isChecked
            }
            btnBottom.setOnClickListener {
                // Only an exactly empty name is rejected. A null selectedState gives a null name,
                // which passes and sends the order.
                if (selectedState?.name != ""){
                    // The checkbox is read again on confirm, so the flag holds its final value
                    // even if the listener missed a change.
                    defaultStateChecked = cbSetDef.isChecked
                    // Confirming a state sends the selection again, which leads back to
                    // openPaymentScreen once the presenter answers.
                    sendCourseSelection()
                    stateDialog?.dismiss()
                } else {
                    showMessage("Select your state")
                    stateDialog?.dismiss()
                }

            }

            // The adapter is attached only here, after the listeners are set, and the dialog gets
            // its content at the end, so showStateDialog shows the finished sheet.
            rvCountry.apply {
                layoutManager = LinearLayoutManager(this@RecommendBundleCourseActivity, RecyclerView.VERTICAL, false)
                adapter = stateAdapter
            }

            ivClose.setOnClickListener {
                stateDialog?.dismiss()
            }
            stateDialog?.setContentView(stateView)
        }
    }

    private fun setupToolbar() {
        (getCachedView(R.id.toolbar) as Toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Purchase Course"
        }
    }

    private fun View.gone() {
        this.visibility = View.GONE
    }

    private fun View.invisible() {
        this.visibility = View.INVISIBLE
    }

    // Looks up a view by id once and keeps it, including a missing (null) result
    private fun getCachedView(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var cachedView = viewCache!![id]
        // A null in the map looks the same as a missing key, so an id with no view is searched
        // again on every call.
        if (cachedView == null) {
            cachedView = findViewById<View>(id)
            viewCache!![id] = cachedView
        }

        return cachedView
    }

    companion object
}
