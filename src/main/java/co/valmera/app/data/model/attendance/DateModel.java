/*
 * Gson response model that adds to BaseResponseModel the list of marked dates read from the JSON
 * "data" key, kept as unparsed strings.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    public ArrayList<String> markedDates;

    public ArrayList<String> getMarkedDates() {
        return markedDates;
    }

    public void setMarkedDates(ArrayList<String> markedDates) {
        this.markedDates = markedDates;
    }
}
