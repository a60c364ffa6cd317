/*
 * Gson model of one action button. Both fields are filled from the JSON keys named in their
 * annotations and are read back through the getters. Either one stays null when its key is absent.
 */
package co.valmera.app.ui.tutor.fees.bank;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One action of BankDetails: the button label and the screen it opens (a deeplink, e.g. to the bank
 * details settings).
 */
public class BankAccount {

    @SerializedName("label")
    @Expose
    public String label;

    @SerializedName("deeplink")
    @Expose
    public DeeplinkModel deeplink;

    public String getLabel() {
        return label;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
