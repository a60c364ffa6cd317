/*
 * Shows a static coupon help screen with four collapsible steps, each opened and closed by tapping
 * a down or up arrow. onCreate sets the layout first, then attaches the injected presenter and
 * turns the toolbar into the action bar with a back arrow. Only after that does it wire eight
 * click listeners, two per step. The presenter is attached here but never called afterwards.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_help.*

class CouponHelp : BaseActivity(), CouponHelpView {
    // Set by activityComponent.inject in setupPresenter; reading it before that call throws
    // because it is lateinit.
    @Inject
    lateinit var presenter: CouponHelpPresenter<CouponHelpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any use of the synthetic view properties such as toolbar or
        // stepOneArrowDown, which look up views in this layout.
        setContentView(R.layout.coupon_help)
        setupPresenter()
        setupToolbar()
        // Each step uses the same toggle pattern: the tapped arrow hides, the other arrow shows,
        // and the step's info block follows. Only one arrow per step stays visible, so the two
        // listeners alternate.
        stepOneArrowDown.setOnClickListener {
            stepOneArrowDown.visibility = View.GONE
            stepOneArrowUp.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.VISIBLE
        }
        stepOneArrowUp.setOnClickListener {
            stepOneArrowUp.visibility = View.GONE
            stepOneArrowDown.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.GONE
        }
        stepTwoArrowDown.setOnClickListener {
            stepTwoArrowDown.visibility = View.GONE
            stepTwoArrowUp.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.VISIBLE
        }
        stepTwoArrowUp.setOnClickListener {
            stepTwoArrowUp.visibility = View.GONE
            stepTwoArrowDown.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.GONE
        }
        stepThreeArrowDown.setOnClickListener {
            stepThreeArrowDown.visibility = View.GONE
            stepThreeArrowUp.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.VISIBLE
        }
        stepThreeArrowUp.setOnClickListener {
            stepThreeArrowUp.visibility = View.GONE
            stepThreeArrowDown.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.GONE
        }
        stepFourArrowDown.setOnClickListener {
            stepFourArrowDown.visibility = View.GONE
            stepFourArrowUp.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.VISIBLE
        }
        stepFourArrowUp.setOnClickListener {
            stepFourArrowUp.visibility = View.GONE
            stepFourArrowDown.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.GONE
        }
    }

    // The toolbar back arrow arrives as android.R.id.home. It triggers back navigation and reports
    // the event handled with true. Every other item goes to the superclass result.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.getItemId()) {
            android.R.id.home -> onBackPressed()
            else ->
                return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun setupPresenter(){
        // Injection must run before onAttach, otherwise the lateinit presenter is still unset.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar(){
        // The icon is set on the toolbar before it becomes the support action bar. After that,
        // supportActionBar is non-null, so the ?. calls below take effect.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Information"
    }
    override fun provideComponent(): ActivityComponent? = null
}
