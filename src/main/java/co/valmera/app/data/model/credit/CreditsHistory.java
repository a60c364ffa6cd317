/*
 * One entry of the credits history as Gson reads it: type, action and createdAt stay raw strings,
 * and the date is not parsed.
 */
package co.valmera.app.data.model.credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditsHistory {

    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Boxed Integer, so an entry without "amount" leaves it null, and unboxing getAmount() into an
     * int then throws NullPointerException.
     */
    @Expose
    @SerializedName("amount")
    public Integer amount;

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("createdAt")
    public String createdAt;

    public String getAction() {
        return action;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setType(String type) {
        this.type = type;
    }
}
