/*
 * Holds a student's payment figures, an amount and offline and online transaction values, each
 * read from JSON as a string.
 */
package co.valmera.app.data.model.tutorStudentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payments {

    /**
     * Amounts are strings, so any sum or comparison must parse them first and handle null or
     * non-numeric text. Adding "1200" and "300" as strings would give "1200300" instead of 1500.
     */
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("offlineTransactions")
    @Expose
    public String offlineTransactions;
    @SerializedName("onlineTransactions")
    @Expose
    public String onlineTransactions;

    public String getAmount() {
        return amount;
    }

    public String getOfflineTransactions() {
        return offlineTransactions;
    }

    public String getOnlineTransactions() {
        return onlineTransactions;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOfflineTransactions(String offlineTransactions) {
        this.offlineTransactions = offlineTransactions;
    }

    public void setOnlineTransactions(String onlineTransactions) {
        this.onlineTransactions = onlineTransactions;
    }
}
