/*
 * Carries paid amounts from a response. The data object becomes the inner PaidSummary, whose
 * outstanding, card and cash keys fill totalAmount, cardAmount and cashAmount.
 */
package co.valmera.app.data.model.payments.transactions;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaidSummaryModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public PaidSummary paidSummary;

    public PaidSummary getPaidSummary() {
        return paidSummary;
    }

    public void setPaidSummary(PaidSummary paidSummary) {
        this.paidSummary = paidSummary;
    }

    /**
     * PaidSummary is an inner, non-static class, so code that creates one directly needs an
     * enclosing model, as in model.new PaidSummary().
     */
    public class PaidSummary {

        /**
         * This field is filled from the outstanding key, so getTotalAmount returns the outstanding
         * value.
         */
        @SerializedName("outstanding")
        @Expose
        public double totalAmount;

        @SerializedName("card")
        @Expose
        public double cardAmount;

        @SerializedName("cash")
        @Expose
        public double cashAmount;

        public double getCardAmount() {
            return cardAmount;
        }

        public double getCashAmount() {
            return cashAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setCardAmount(double cardAmount) {
            this.cardAmount = cardAmount;
        }

        public void setCashAmount(double cashAmount) {
            this.cashAmount = cashAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
}
