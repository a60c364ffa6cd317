/*
 * Abstract base for one fee payment row mapped by Gson: amount, batch name, payment date text, id,
 * mode and remarks. Subclasses add the person the row concerns and return it from getMainName, so
 * callers can read a main name without knowing which subclass they hold.
 */
package co.valmera.app.data.model.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class FeeHistoryItem {

    @Expose
    @SerializedName("amount")
    public long amount;

    @Expose
    @SerializedName("batchName")
    public String batchName;

    @Expose
    @SerializedName("paidOn")
    public String paidOn;

    @Expose
    @SerializedName("paymentId")
    public int paymentId;

    @Expose
    @SerializedName("paymentMode")
    public String paymentMode;

    @Expose
    @SerializedName("remarks")
    public String remarks;

    public long getAmount() {
        return amount;
    }

    /**
     * S_FeeHistoryItem returns its batchOwnerName; Gson needs a concrete subclass like that one
     * because it cannot instantiate this abstract class.
     */
    public abstract String getMainName();

    public String getBatchName() {
        return batchName;
    }

    public String getPaidOn() {
        return paidOn;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setPaidOn(String paidOn) {
        this.paidOn = paidOn;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
