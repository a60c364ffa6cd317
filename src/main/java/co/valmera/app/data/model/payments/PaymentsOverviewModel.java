/*
 * Response wrapper whose JSON "data" object is parsed into a PaymentsOverview; the getter returns
 * null when that key is absent.
 */
package co.valmera.app.data.model.payments;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentsOverviewModel  extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public PaymentsOverview paymentsOverview;

    public PaymentsOverview getPaymentsOverview() {
        return paymentsOverview;
    }

    public void setPaymentsOverview(PaymentsOverview paymentsOverview) {
        this.paymentsOverview = paymentsOverview;
    }
}
