/*
 * Shows the coupon share layout and attaches an injected presenter to this view; it does nothing
 * else.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.llp.R
import javax.inject.Inject

class CouponShare : BaseActivity(), CouponShareView {

    @Inject
    lateinit var presenter: CouponSharePresenter<CouponShareView>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_share)
        attachPresenter()
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }
    /**
     * Returns no presenter to the base class; the injected presenter is attached directly in
     * attachPresenter instead.
     */
    override fun getBasePresenter(): BasePresenter<*>? {
        return null
    }
}
