/*
 * Gson target for the payments summary: two PaymentsType totals, one for all time and one for the
 * current month, plus the month labels the reply carries as strings.
 */
package co.valmera.app.data.model.payments;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentsOverview {

    @Expose
    @SerializedName("allTime")
    public PaymentsType allTime;

    @Expose
    @SerializedName("currentMonth")
    public PaymentsType currentMonth;

    @Expose
    @SerializedName("months")
    public ArrayList<String> paymentMonths;

    public PaymentsType getAllTime() {
        return allTime;
    }

    public PaymentsType getCurrentMonth() {
        return currentMonth;
    }

    public ArrayList<String> getPaymentMonths() {
        return paymentMonths;
    }

    public void setAllTime(PaymentsType allTime) {
        this.allTime = allTime;
    }

    public void setCurrentMonth(PaymentsType currentMonth) {
        this.currentMonth = currentMonth;
    }

    public void setPaymentMonths(ArrayList<String> paymentMonths) {
        this.paymentMonths = paymentMonths;
    }
}
