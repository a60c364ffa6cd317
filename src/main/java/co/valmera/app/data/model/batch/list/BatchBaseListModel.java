/*
 * Response model whose JSON "data" array is read into a flat list of BatchBaseModel entries, with
 * no course grouping and no per-batch detail beyond what BatchBaseModel carries.
 */
package co.valmera.app.data.model.batch.list;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BatchBaseListModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<BatchBaseModel> data;

    public ArrayList<BatchBaseModel> getData() {
        return data;
    }

    public void setData(ArrayList<BatchBaseModel> data) {
        this.data = data;
    }
}
