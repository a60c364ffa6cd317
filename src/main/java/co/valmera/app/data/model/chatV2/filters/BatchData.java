/*
 * Gson model pairing a "totalCount" number with a "list" of UserType entries, exposed as
 * batchesList. The count is read separately and is not derived from the list's size.
 */
package co.valmera.app.data.model.chatV2.filters;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchData {

    public BatchData() {

    }

    @SerializedName("totalCount")
    @Expose
    public int totalCount;

    /**
     * Stays null, not empty, when the JSON has no "list" key.
     */
    @SerializedName("list")
    @Expose
    public List<UserType> batchesList = null;

    public List<UserType> getBatchesList() {
        return batchesList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setBatchesList(List<UserType> batchesList) {
        this.batchesList = batchesList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
