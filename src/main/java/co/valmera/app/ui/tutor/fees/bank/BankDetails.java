/*
 * Gson model the fee screens read when the server asks for bank details. The title and description
 * fill the dialog text, and each of the two BankAccount fields supplies one button's label and
 * deeplink.
 */
package co.valmera.app.ui.tutor.fees.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the server asks for when a fee record needs the tutor's bank details first (an EzCred
 * record without a bank account on file): a title and description for the dialog and up to two
 * accounts' actions, each a button label and the deeplink it opens.
 */
public class BankDetails {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("primaryAccount")
    @Expose
    public BankAccount primaryAccount;

    /**
     * Stays null when the JSON carries no such key, so a null here means there is no second
     * action.
     */
    @SerializedName("secondaryAccount")
    @Expose
    public BankAccount secondaryAccount;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public BankAccount getPrimaryAccount() {
        return primaryAccount;
    }

    public BankAccount getSecondaryAccount() {
        return secondaryAccount;
    }
}
