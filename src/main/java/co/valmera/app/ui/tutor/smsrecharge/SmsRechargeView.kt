/*
 * Callbacks that SmsRechargePresenter invokes on the UI scheduler, each after hideLoading, with
 * balances or with a confirmed recharge.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.MvpView

/**
 * Buying SMS credits or live class hours: what is left and the price, then the recharge.
 */
interface SmsRechargeView : MvpView {

    fun showSmsDetails(smsDetails: SmsDetailsModel.SmsDetailsData?)

    fun showLiveStreamDetails(liveStreamData: LiveStreamResponseModel)

    fun onSmsRechargeSuccess()

    fun onLiveRechargeSuccess()
}
