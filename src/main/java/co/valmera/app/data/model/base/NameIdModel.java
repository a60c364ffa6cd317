/*
 * Maps a response's "data" object to NameIdData, whose list of NameId entries is read from either
 * a "list" or a "chapters" key.
 */
package co.valmera.app.data.model.base;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameIdModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public NameIdData data;

    public NameIdData getData() {
        return data;
    }

    public void setData(NameIdData data) {
        this.data = data;
    }

    public class NameIdData {

        /**
         * Stays null when neither key is present, so callers of getList must check for null before
         * iterating.
         */
        @SerializedName(value = "list", alternate = {"chapters"})
        @Expose
        public ArrayList<NameId> list;

        public ArrayList<NameId> getList() {
            return list;
        }

        public void setList(ArrayList<NameId> list) {
            this.list = list;
        }
    }

}
