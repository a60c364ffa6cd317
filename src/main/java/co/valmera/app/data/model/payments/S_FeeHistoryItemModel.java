/*
 * Response wrapper whose "data" array is parsed element by element into S_FeeHistoryItem, the
 * concrete type Gson needs because FeeHistoryItem itself is abstract.
 */
package co.valmera.app.data.model.payments;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class S_FeeHistoryItemModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<S_FeeHistoryItem> feeHistoryItems;

    public ArrayList<S_FeeHistoryItem> getFeeHistoryItems() {
        return feeHistoryItems;
    }

    public void setFeeHistoryItems(ArrayList<S_FeeHistoryItem> feeHistoryItems) {
        this.feeHistoryItems = feeHistoryItems;
    }
}
