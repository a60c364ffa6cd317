/*
 * Wraps a response whose "data" key holds one history entry as a NoticeHistoryItem. That class has
 * no no-argument constructor, so Gson's default creation skips its field initializers.
 */
package co.valmera.app.data.model.notices.edit;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeHistoryEditModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public NoticeHistoryItem data;

    public NoticeHistoryItem getData() {
        return data;
    }

    public void setData(NoticeHistoryItem data) {
        this.data = data;
    }
}
