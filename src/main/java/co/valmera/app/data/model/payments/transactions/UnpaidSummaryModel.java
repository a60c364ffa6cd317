/*
 * Wraps the unpaid total under the JSON key data, next to the base response fields.
 */
package co.valmera.app.data.model.payments.transactions;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper for the total of the unpaid instalments shown (after the same date, batch and
 * search filters as the list).
 */
public class UnpaidSummaryModel extends BaseResponseModel {

    /**
     * Null when the data key is absent. amount and count stay 0 when their keys are missing,
     * because Gson leaves primitives at their Java defaults.
     */
    @SerializedName("data")
    @Expose
    public UnpaidSummary unpaidSummary;

    public UnpaidSummary getUnpaidSummary() {
        return unpaidSummary;
    }

    public static class UnpaidSummary {

        /** The instalments' amounts, tax added where fees exclude it. */
        @SerializedName("amount")
        @Expose
        public double amount;

        /** How many instalments the amount adds up. */
        @SerializedName("count")
        @Expose
        public int count;

        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }
    }
}
