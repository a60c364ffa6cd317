/*
 * Gson model for credit information: the JSON "values" array becomes a list of CreditInfoItem,
 * each an integer amount with a text, and "terms" becomes termsText, so the Java names differ from
 * the JSON keys.
 */
package co.valmera.app.data.model.credit;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditInfo {

    @Expose
    @SerializedName("values")
    public ArrayList<CreditInfoItem> creditInfoItems;

    @Expose
    @SerializedName("terms")
    public String termsText;

    public ArrayList<CreditInfoItem> getCreditInfoItems() {
        return creditInfoItems;
    }

    public String getTermsText() {
        return termsText;
    }

    public void setCreditInfoItems(ArrayList<CreditInfoItem> creditInfoItems) {
        this.creditInfoItems = creditInfoItems;
    }

    public void setTermsText(String termsText) {
        this.termsText = termsText;
    }

    /**
     * Declared as an inner class rather than a static nested one, so each instance is tied to an
     * enclosing CreditInfo.
     */
    public class CreditInfoItem {

        /**
         * A primitive int, so an item without "amount" reads 0.
         */
        @Expose
        @SerializedName("amount")
        public int amount;

        @Expose
        @SerializedName("text")
        public String text;


        public int getAmount() {
            return amount;
        }

        public String getText() {
            return text;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
