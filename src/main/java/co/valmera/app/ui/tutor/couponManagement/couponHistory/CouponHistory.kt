/*
 * Lists the usage history of one coupon whose code arrives in the PARAM_COUPON_CODE intent extra.
 * onCreate shows that code, builds a vertical list with CouponHistoryAdapter, and then asks the
 * presenter to fetch the history. The presenter answers through showCouponHistory, which fills the
 * adapter and the amount label.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_history.*

class CouponHistory : BaseActivity(), CouponHistoryView {
    @Inject
    lateinit var presenter: CouponHistoryPresenter<CouponHistoryView>
    var adapter: CouponHistoryAdapter? = null
    // Null when the launching intent has no PARAM_COUPON_CODE extra. The null is then shown and
    // passed to the fetch unchanged.
    var couponCodeValue: String? = null

    // Any null along model, data or list reaches setItems as null. A null label clears amountText.
    // If the adapter were not yet built, the items would be dropped silently.
    override fun showCouponHistory(model: CouponHistoryBaseModel?) {
        adapter?.setItems(model?.data?.list)
        amountText.text = model?.data?.label
    }

    override fun provideComponent(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_history)
        setupPresenter()
        setupToolbar()
        // Read before setupRecyclerView, because that method starts the fetch using this value.
        couponCodeValue = intent.getStringExtra("PARAM_COUPON_CODE")
        couponCode.text = couponCodeValue
        setupRecyclerView()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.getItemId()) {
            android.R.id.home -> onBackPressed()
            else ->
                return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun setupRecyclerView(){
        val recyclerView: RecyclerView = findViewById(R.id.recycler_history)!!
        // The adapter is created before fetchCouponHistory is called, so a result delivered later
        // has a list to fill.
        adapter = CouponHistoryAdapter(this)
        val layoutManager = LinearLayoutManager (ValmeraApplication.appContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Runs last in the setup, after the presenter is attached in setupPresenter, so results
        // can be delivered to this view.
        presenter.fetchCouponHistory(couponCodeValue)
    }

    fun setupPresenter(){
        // Injection has to happen before onAttach touches the lateinit presenter.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar(){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon History"
    }

    companion object {
    }
}
