/*
 * Holds a student's fee totals as read from JSON. The keys paid, unpaid and total fill totalPaid,
 * totalUnpaid and totalFees. The three are stored exactly as sent, and nothing here checks or
 * links them. A key missing from the JSON leaves its field at 0.0.
 */
package co.valmera.app.data.model.payments.studentpayments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentSummary {

    @SerializedName("paid")
    @Expose
    public double totalPaid;

    @SerializedName("unpaid")
    @Expose
    public double totalUnpaid;

    @SerializedName("total")
    @Expose
    public double totalFees;

    public double getTotalFees() {
        return totalFees;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public double getTotalUnpaid() {
        return totalUnpaid;
    }

    public void setTotalFees(double totalFees) {
        this.totalFees = totalFees;
    }

    public void setTotalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public void setTotalUnpaid(double totalUnpaid) {
        this.totalUnpaid = totalUnpaid;
    }
}
