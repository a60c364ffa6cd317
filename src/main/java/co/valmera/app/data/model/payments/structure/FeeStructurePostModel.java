/*
 * Response envelope built on BaseResponseModel whose JSON data key holds a single FeeStructure
 * rather than a list; Gson reads it, and a getter and setter expose it.
 */
package co.valmera.app.data.model.payments.structure;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeStructurePostModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public FeeStructure feeStructure;

    public FeeStructure getFeeStructure() {
        return feeStructure;
    }

    public void setFeeStructure(FeeStructure feeStructure) {
        this.feeStructure = feeStructure;
    }

}
