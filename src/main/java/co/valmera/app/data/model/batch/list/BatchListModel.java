/*
 * Response model whose JSON "data" array becomes a list of full BatchList entries, each with
 * students, settings and live cards, rather than the lighter BatchBaseModel.
 */
package co.valmera.app.data.model.batch.list;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BatchListModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<BatchList> data;

    public ArrayList<BatchList> getData() {
        return data;
    }

    public void setData(ArrayList<BatchList> data) {
        this.data = data;
    }
}
