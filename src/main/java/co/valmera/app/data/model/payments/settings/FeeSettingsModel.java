/*
 * Response envelope built on BaseResponseModel; Gson reads its JSON data key into one FeeSettings
 * object, which a getter and setter expose.
 */
package co.valmera.app.data.model.payments.settings;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeSettingsModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public FeeSettings feeSettings;

    public FeeSettings getFeeSettings() {
        return feeSettings;
    }

    public void setFeeSettings(FeeSettings feeSettings) {
        this.feeSettings = feeSettings;
    }

}
