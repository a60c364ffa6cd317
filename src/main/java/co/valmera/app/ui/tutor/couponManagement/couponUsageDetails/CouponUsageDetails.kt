/*
 * Shows the redemptions of one coupon as a paged list, and a reusable bottom sheet with the price
 * breakdown of a single redemption. In onCreate, the presenter is injected and attached first.
 * Next come the toolbar and the sheet, then the coupon code is read, and only then is the list
 * built, which starts the first load. The presenter answers through showCouponUsage, which
 * replaces the list on reset and appends otherwise. It also calls showRedemptionDetails, which
 * fills the sheet's text views, so setupBottomSheet must run before any such call.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.llp.R
import kotlinx.android.synthetic.main.coupon_usage_details.*
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageAdapter
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsagePresenter
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageView
import javax.inject.Inject

class CouponUsageDetails : BaseActivity(), CouponUsageView, CouponUsageAdapter.CouponRedemptionListener {

    @Inject
    lateinit var presenter: CouponUsagePresenter<CouponUsageView>
    var adapter: CouponUsageAdapter? = null
    var couponCode: String? = null
    private var bottomSheetDialog : com.google.android.material.bottomsheet.BottomSheetDialog? = null
    var coursePriceView : TextView? = null
    var couponDiscountView: TextView? = null
    var amountPaidView : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_usage_details)
        // This must run before setupRecyclerView, because that method calls presenter.loadRedeems,
        // and reading the lateinit presenter before injection throws.
        injectDependencies()
        setupToolbar()
        setupBottomSheet()
        // If the extra is missing this stays null, is still passed to the presenter, and toString
        // renders it as "null" in the header.
        couponCode = intent.getStringExtra(PARAM_COUPON_CODE)
        setupRecyclerView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item?.itemId){
            android.R.id.home ->{
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun setupRecyclerView(){
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        // The activity is also handed to the adapter as its CouponRedemptionListener.
        adapter = CouponUsageAdapter(this, this)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@CouponUsageDetails)
            adapter = this@CouponUsageDetails.adapter
        }
        // The first load passes reset true, so showCouponUsage replaces the list and decides
        // between the empty state and the list.
        presenter.loadRedeems(true,couponCode)
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the last item comes into view
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // With 20 items and the last visible index 19, this gives 20, which equals
                // itemCount, so the next page is requested.
                val positionToCheck = layoutManager.findLastVisibleItemPosition() + 1
                val adapter = recyclerView.adapter
                // Scroll events keep arriving during a load, so the isLoading check stops
                // duplicate requests, and hasMore stops requests after the last page.
                if (adapter == null || positionToCheck != adapter.itemCount || (presenter.isLoading()) || !presenter.hasMore()) return
                presenter.loadRedeems(false, couponCode)
            }
        })
    }

    private fun setupBottomSheet() {
        bottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        // There is no parent here because the dialog takes ownership of the view through
        // setContentView.
        val view = layoutInflater.inflate(R.layout.layout_coupon_usage_detail_bottom_sheet, null)
        bottomSheetDialog?.setContentView(view)
        val tvDone = view.findViewById<Button>(R.id.tvDone)!!
        val tvCross = view.findViewById<ImageView>(R.id.tvCross)!!
        coursePriceView = view.findViewById(R.id.tvCoursePrice)
        couponDiscountView = view.findViewById(R.id.tvCouponDiscount)
        amountPaidView = view.findViewById(R.id.tvAmountPaid)
        // Both controls only dismiss the sheet. It is kept and shown again with new values each
        // time.
        tvDone?.setOnClickListener { bottomSheetDialog?.dismiss() }
        tvCross?.setOnClickListener { bottomSheetDialog?.dismiss() }
    }

    private fun injectDependencies(){
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon Usage Details"
    }

    override fun showCouponUsage(reset: Boolean, model: CouponRedemptionBaseModel?) {
        if (reset) {
            // A null model or null data counts as a total of zero and shows the empty state.
            if ((model?.data?.redeemsTotal ?: 0) == 0){
                emptyState.visibility = View.VISIBLE
                redeemList.visibility = View.GONE
            }else{
                emptyState.visibility = View.GONE
                redeemList.visibility = View.VISIBLE
                tv_description.text = "CODE : ${couponCode.toString()}"
                tv_title.text= "COUPON USAGE (${model?.data?.redeemsTotal})"
            }
            adapter?.setItems(model?.data?.redeems)
        } else {
            // Later pages are appended to what the adapter already holds.
            adapter?.addItems(model?.data?.redeems)
        }
    }

    override fun showRedemptionDetails(model: CouponRedemptionModel?) {
        model?.apply {
            // With initialAmount 500, discountAmount 100 and discountedAmount 400, the lines read
            // "<rupee> 500", " - <rupee> 100" and "<rupee> 400". A null model leaves the sheet
            // hidden.
            coursePriceView?.text = "${getString(R.string.rupee_symbol)} $initialAmount"
            couponDiscountView?.text = " - ${getString(R.string.rupee_symbol)} $discountAmount"
            amountPaidView?.text = "${getString(R.string.rupee_symbol)} $discountedAmount"
            bottomSheetDialog?.show()
        }
    }

    override fun getBasePresenter(): MvpPresenter<*>? = null

    companion object {
        /**
         * This is the intent extra key that callers must use to pass the coupon code.
         */
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }

}
