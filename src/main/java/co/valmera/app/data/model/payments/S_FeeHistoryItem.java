/*
 * Concrete FeeHistoryItem that Gson can build from a fee history row; it adds batchOwnerName and
 * reports it as the row's main name.
 */
package co.valmera.app.data.model.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class S_FeeHistoryItem extends FeeHistoryItem{

    @Expose
    @SerializedName("batchOwnerName")
    public String batchOwnerName;

    @Override
    public String getMainName() {
        return getBatchOwnerName();
    }

    public String getBatchOwnerName() {
        return batchOwnerName;
    }

    public void setBatchOwnerName(String batchOwnerName) {
        this.batchOwnerName = batchOwnerName;
    }
}
