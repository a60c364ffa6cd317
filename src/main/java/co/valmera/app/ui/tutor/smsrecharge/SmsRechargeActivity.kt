/*
 * Runs a recharge screen that sells either SMS units or live-stream hours, chosen once from the
 * "live" boolean extra. After injection and a permission check, the presenter fetches plan details
 * and calls back into showSmsDetails or showLiveStreamDetails, which fill the labels and cache the
 * plan. Quick-add buttons add multiples of the plan minimum to the unit counter, and each change
 * reruns the matching totals method. Pay computes an amount and opens the online payment screen.
 * When that screen returns OK with request code 6009, the presenter is asked to record the
 * recharge, and its success callback ends this screen with RESULT_OK.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargePresenter
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeView
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.llp.R
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sms_recharge.*

class SmsRechargeActivity: BaseActivity(), SmsRechargeView
{

    // Injected in setupPresenter, so it must not be touched before that call in onCreate.
    @Inject
    lateinit var presenter: SmsRechargePresenter<SmsRechargeView>
    // Cached plan from the last showSmsDetails call; the SMS-mode listeners force-unwrap it, so
    // they throw if clicked before details arrive.
    var smsDetails: SmsDetailsModel.SmsDetailsData?=null
    // Cached plan for live mode, set by showLiveStreamDetails; its data fields are force-unwrapped
    // in the live handlers in the same way.
    var liveStreamData: LiveStreamResponseModel?=null
    // Fixed for the activity's lifetime; a missing extra means SMS mode.
    var isLiveRecharge:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        // Read before setupPresenter and setupClickListeners, because the toolbar title and every
        // handler branch on it.
        isLiveRecharge = intent.getBooleanExtra("live", false)
        setupPresenter()
        setupClickListeners()

        // The presenter is injected and attached above, so it can answer the permission check;
        // without permission the screen shows a toast and closes without fetching anything.
        if (presenter.hasPermission())
        {
            if (isLiveRecharge)
                presenter.fetchLiveStreamDetails()
            else
                presenter.fetchSmsDetails()
        }
        else {
            showToast(getString(R.string.no_permission))
            finish()
        }
    }

    override fun onDestroy() {
        // Detached before super so the presenter stops holding this view as it is torn down.
        presenter.detachView()
        super.onDestroy()
    }

    private fun setupToolbar(isLive: Boolean) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (isLive)
            supportActionBar!!.setTitle(getString(R.string.recharge_live))
        else
            supportActionBar!!.setTitle(getString(R.string.sms_recharge_header))
    }

    // Returns null, so setupPresenter calls the base class's component directly to inject.
    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getSmsUnits():Long{
        // Parses the unit counter, with an empty field read as 0, so "150" gives 150 and a cleared
        // field gives 0.
        return if (TextUtils.isEmpty(tv_sms_units.text)) 0 else tv_sms_units.text.toString().toLong()
    }

    fun isLive():Boolean{
        return isLiveRecharge
    }

    // Must run first in onCreate, since the presenter field is only set by inject.
    private fun setupPresenter() {
        super.getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }

    private fun setupClickListeners() {

        setupToolbar(isLive())

        // Each quick-add adds to the current counter rather than replacing it, so two taps on a
        // minimum of 100 give 200.
        tv_min_sms.setOnClickListener {
            if (isLive()) {
                tv_sms_units.text = (getSmsUnits() + liveStreamData?.data?.minimumLive!!).toString()
                updateLiveTotals()
            }
            else {
                tv_sms_units.text = (getSmsUnits() + smsDetails!!.minimumSMS!!).toString()
                updateSmsTotals()
            }
        }

        tv_min_sms_2x.setOnClickListener {
            if (isLive()) {
                tv_sms_units.text = (getSmsUnits() + (liveStreamData?.data?.minimumLive!! * 2)).toString()
                updateLiveTotals()
            }
            else {
                tv_sms_units.text = (getSmsUnits() + (smsDetails!!.minimumSMS!! * 2)).toString()
                updateSmsTotals()
            }
        }

        tv_min_sms_5x.setOnClickListener {
            if (isLive()) {
                tv_sms_units.text = (getSmsUnits() + (liveStreamData?.data?.minimumLive!! * 4)).toString()
                updateLiveTotals()
            }
            else {
                tv_sms_units.text = (getSmsUnits() + (smsDetails!!.minimumSMS!! * 5)).toString()
                updateSmsTotals()
            }
        }

        tv_clear.setOnClickListener {
            // Clearing sets the text to null, which getSmsUnits reads as 0 when the totals are
            // redrawn.
            tv_sms_units.text = null
            if (isLive()){
                updateLiveTotals()
            }
            else{
                updateSmsTotals()
            }
        }

        btn_pay.setOnClickListener {

            // A zero or empty counter never reaches the payment screen.
            if (getSmsUnits() == 0L)
                showToast("Select Non-zero value")
            else{

                if (isLive()){
                    var minCredits=0L
                    // Negative credits are optional and count as 0 when absent; with 3 of them and
                    // a minimum of 5, at least 8 units are needed, so 6 units are rejected.
                    liveStreamData?.data?.negativeCredits?.let { minCredits=it.toLong() }
                    val totalMin=minCredits+liveStreamData?.data?.minimumLive!!
                    Log.d("mincredits",totalMin.toString())
                    if (getSmsUnits()<totalMin)
                        onError("Minimum Recharge Should be of "+totalMin)
                    else {
                        // With 10 units at 50 each and 18 percent tax, subtotal is 500.0, GST is
                        // 90.0 and the amount passed on is (500 + 90) × 100 = 59000.
                        val subtotal = roundAmount((getSmsUnits() * (liveStreamData?.data?.perLiveCost!!)))
                        val tax = liveStreamData?.data?.tax!! * subtotal
                        val gst = roundAmount(tax / 100)
                        val totalPrice = (( subtotal + gst) * 100).toLong()


                        startPayment(totalPrice, getSmsUnits(), "Live Recharge")
                    }
                }
                else{
                    // The SMS branch passes cost plus GST as computed here, without the ×100 used
                    // in the live branch.
                    val cost = getSmsUnits() * smsDetails?.perSmsCost!!
                    val gst = roundAmount(((smsDetails?.tax!!*(cost.toFloat()))/100))
                    val totalAmount = cost + (gst)

                    startPayment(totalAmount.toLong(), getSmsUnits(),"SMS Recharge")
                }


            }
        }
    }



    private fun updateLiveTotals() {

        // Redraws every total from the counter alone, so it can be called after any change; the
        // clear label turns the secondary colour at 0 units.
        tv_total_sms.text = getSmsUnits().toString()
        val subtotal = roundAmount((getSmsUnits() * (liveStreamData?.data?.perLiveCost!!)))
        val tax = roundAmount(liveStreamData?.data?.tax!! * subtotal / 100)
        tv_subtotal_sms.text = "${getString(R.string.rupee_symbol)} $subtotal"
        tv_gst_sms.text = "${getString(R.string.rupee_symbol)} $tax"
        tv_price.text = "${getString(R.string.rupee_symbol)} ${subtotal + tax}"

        val total=roundAmount(subtotal + tax)
        btn_pay.text = "Recharge for ${getString(R.string.rupee_symbol)} $total"

        if (getSmsUnits() == 0L) {
            tv_clear.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    private fun updateSmsTotals() {

        tv_total_sms.text = getSmsUnits().toString()
        // whole-number division: the per-SMS cost is given in hundredths
        val subtotal = (getSmsUnits() * smsDetails?.perSmsCost!!) / 100
        val tax = roundAmount(((smsDetails?.tax!!) * (subtotal) / 100))
        tv_subtotal_sms.text = "${getString(R.string.rupee_symbol)} $subtotal"
        tv_gst_sms.text = "${getString(R.string.rupee_symbol)} $tax"
        tv_price.text = "${getString(R.string.rupee_symbol)} ${subtotal + tax}"

        btn_pay.text = "Recharge for ${getString(R.string.rupee_symbol)} ${subtotal + tax}"

        if (getSmsUnits() == 0L) {
            tv_clear.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    override fun onSmsRechargeSuccess() {
        showToast("SMS recharge success")
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onLiveRechargeSuccess() {
        showToast("Live Stream recharge success")
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    // A null argument throws at the force-unwrap below, before any field is changed.
    override fun showSmsDetails(smsDetails: SmsDetailsModel.SmsDetailsData?) {
        this.smsDetails = smsDetails
        tv_sms_left_text.text = "SMS Left:"
        tv_sms_left.text = smsDetails!!.smsLeft.toString()
        tv_min_sms.text =
            String.format("+ %d", smsDetails.minimumSMS)
        tv_min_sms_2x.text =
            String.format("+ %d", smsDetails.minimumSMS * 2)
        tv_min_sms_5x.text =
            String.format("+ %d", smsDetails.minimumSMS * 5)
        tv_note.text = smsDetails.text
        // Resets the counter and totals so a fresh plan never shows amounts left from an earlier
        // one.
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = "Recharge"
        totalText.text = "Total SMS"

        // The GST row is shown only for a positive rate; a rate of 0 hides it.
        if ( smsDetails.tax!! > 0) {
            llGst.visibility = View.VISIBLE
            gstText.text = "GST (${smsDetails.tax}%)"
        }else
            llGst.visibility = View.GONE

        // Formats the zeroed totals with the currency symbol and sets the clear label's idle
        // colour.
        updateSmsTotals()
    }

    override fun showLiveStreamDetails(liveStreamData: LiveStreamResponseModel) {
        this.liveStreamData = liveStreamData
        tv_sms_left_text.text = "Duration Left:"
        tv_sms_left.text = liveStreamData.data?.durationLeft
        tv_min_sms.text =
            String.format("+ %d", liveStreamData.data?.minimumLive)
        tv_min_sms_2x.text =
            String.format("+ %d", (liveStreamData.data?.minimumLive!! * 2))
        tv_min_sms_5x.text =
            String.format("+ %d", (liveStreamData.data?.minimumLive!! * 4))
        tv_note.text = liveStreamData.data?.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = "Recharge"
        // Same reset as showSmsDetails, with labels worded for durations.
        totalText.text = "Total Duration (in hrs)"

        if ( liveStreamData.data?.tax!! > 0) {
            llGst.visibility = View.VISIBLE
            gstText.text = "GST (${liveStreamData.data?.tax}%)"
        }else
            llGst.visibility = View.GONE

        updateLiveTotals()
    }

    // Rounds to two decimal places; a fixed locale keeps the decimal point parseable.
    private fun roundAmount(amount: Float): Float{
        return String.format(
            Locale.US,
            "%.2f",
            amount
        ).toFloat()
    }

    // The unit count goes in as the id string and the label names the product; the request code
    // 6009 is the one onActivityResult checks for.
    private fun startPayment(amount : Long, id : Long, label : String) {
        Log.d("amount",amount.toString())
        startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java)
            .putExtra("PARAM_AMOUNT",amount)
            .putExtra("PARAM_ID",id.toString())
            .putExtra("PARAM_ID_LABEL",label),6009)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed payments are ignored and the screen stays open for another try.
        if (requestCode == 6009 && resultCode == Activity.RESULT_OK){
            // The payment id must be present on an OK result, or the force-unwrap throws.
            val razorpayId = data!!.getStringExtra("PARAM_RAZORPAY_ID")!!
            val amount = data.getLongExtra("PARAM_AMOUNT",0)
            // The unit count is read again from the counter here, so it is whatever the field
            // shows when the payment screen returns.
            if (isLiveRecharge)
                presenter.rechargeLive(razorpayId,amount,getSmsUnits())
            else
                presenter.rechargeSms(razorpayId, amount, getSmsUnits())
        }

    }

    companion object

}
