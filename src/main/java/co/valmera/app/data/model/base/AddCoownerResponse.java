/*
 * Wraps a response whose "data" object maps onto a single NameId, so its id may arrive under "id",
 * "tagId" or "coOwnerId".
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCoownerResponse extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public NameId data;

    public NameId getData() {
        return data;
    }

    public void setData(NameId data) {
        this.data = data;
    }
}
