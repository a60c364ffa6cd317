/*
 * Gson model for a credits payload: a total, kept as the raw JSON string, and a list of
 * CreditsHistory entries read from "creditsHistory".
 */
package co.valmera.app.data.model.credit;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Credit {

    @Expose
    @SerializedName("totalCredits")
    public String totalCredits;

    /**
     * Stays null when the key is absent, so callers must null-check it before iterating.
     */
    @Expose
    @SerializedName("creditsHistory")
    public ArrayList<CreditsHistory> creditsHistory = null;

    public ArrayList<CreditsHistory> getCreditsHistory() {
        return creditsHistory;
    }

    public String getTotalCredits() {
        return totalCredits;
    }

    public void setCreditsHistory(ArrayList<CreditsHistory> creditsHistory) {
        this.creditsHistory = creditsHistory;
    }

    public void setTotalCredits(String totalCredits) {
        this.totalCredits = totalCredits;
    }


}
