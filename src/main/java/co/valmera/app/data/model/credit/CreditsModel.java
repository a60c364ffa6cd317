/*
 * Response wrapper whose JSON "data" object is parsed into a Credit, alongside the fields
 * inherited from BaseResponseModel.
 */
package co.valmera.app.data.model.credit;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditsModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public Credit credit;

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }
}
