/*
 * Confirms the state chosen in the state picker sheet and starts payment. It saves the checkbox
 * choice and then calls the presenter with the course, redemption, amount, coupon and order values
 * held by the activity.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import android.widget.CheckBox

class SaveStateClickListener(private val checkBox: CheckBox, private val activity: OnlineBatchDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An empty state name means no state was chosen, so payment is not started.
        if (OnlineBatchDetailActivity.getSelectedState(activity).name != "") {
            // The checkbox value is stored before the payment call, so the presenter can read it
            // during that call.
            OnlineBatchDetailActivity.setDefaultStateSelected(activity, checkBox.isChecked)
            activity.presenter.initiatePayment(
                    OnlineBatchDetailActivity.getCourseId(activity),
                    OnlineBatchDetailActivity.getRedemptionId(activity),
                    OnlineBatchDetailActivity.getAmount(activity),
                    OnlineBatchDetailActivity.getCouponCode(activity),
                    OnlineBatchDetailActivity.getCouponId(activity),
                    OnlineBatchDetailActivity.getOrderId(activity))
            OnlineBatchDetailActivity.getStatePickerSheet(activity)?.dismiss()
        } else {
            activity.showMessage("Select your state")
            // The sheet closes in both branches; here the user gets a prompt and must open the
            // picker again.
            OnlineBatchDetailActivity.getStatePickerSheet(activity)?.dismiss()
        }
    }
}
