/*
 * Adds one field to the shared status and message: Gson puts the reply's data object into a Data
 * instance, which stays null when the key is absent.
 */
package co.valmera.app.data.model.chatV2.filters;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The chat filters' reply: the batches and courses a chat list can be filtered by, under "data".
 */
public class FiltersData extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }
}
