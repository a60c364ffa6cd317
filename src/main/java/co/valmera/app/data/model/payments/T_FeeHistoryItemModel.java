/*
 * Response wrapper whose "data" array is parsed into a list of T_FeeHistoryItem; it matches
 * S_FeeHistoryItemModel except for the element type, so the two replies stay separate types.
 */
package co.valmera.app.data.model.payments;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class T_FeeHistoryItemModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<T_FeeHistoryItem> feeHistoryItems;

    public ArrayList<T_FeeHistoryItem> getFeeHistoryItems() {
        return feeHistoryItems;
    }

    public void setFeeHistoryItems(ArrayList<T_FeeHistoryItem> feeHistoryItems) {
        this.feeHistoryItems = feeHistoryItems;
    }
}
