/*
 * Pair of payment totals split by channel, filled by Gson or built directly with the two-argument
 * constructor.
 */
package co.valmera.app.data.model.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentsType {

    @Expose
    @SerializedName("online")
    public int cardAmount;

    @Expose
    @SerializedName("cash")
    public int cashAmount;

    public PaymentsType(int cardAmount, int cashAmount) {
        this.cardAmount = cardAmount;
        this.cashAmount = cashAmount;
    }

    public int getCardAmount() {
        return cardAmount;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public void setCardAmount(int cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
    }
}
