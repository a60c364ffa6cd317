/*
 * Wraps a response whose "data" key holds a list of NoticeHistoryItem. Gson's default creation
 * skips that class's initializers, so missing status, isEditable or attachments read as 0, 0 and
 * null.
 */
package co.valmera.app.data.model.notices.history;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeHistoryModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<NoticeHistoryItem> data;

    public ArrayList<NoticeHistoryItem> getData() {
        return data;
    }

    public void setData(ArrayList<NoticeHistoryItem> data) {
        this.data = data;
    }
}
