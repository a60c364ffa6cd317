/*
 * Response wrapper whose JSON "data" object is parsed into a BatchStats, next to whatever fields
 * BaseResponseModel maps.
 */
package co.valmera.app.data.model.tests.stats;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchStatsModel extends BaseResponseModel {
    /**
     * Holds the parsed stats; it stays null if the response has no "data" key.
     */
    @Expose
    @SerializedName("data")
    public BatchStats batchStats;

    public BatchStats getBatchStats() {
        return batchStats;
    }

    public void setBatchStats(BatchStats batchStats) {
        this.batchStats = batchStats;
    }
}
