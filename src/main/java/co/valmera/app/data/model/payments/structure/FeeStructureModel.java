/*
 * Response envelope built on BaseResponseModel; Gson reads its JSON data array into a list of
 * FeeStructure objects, and the list stays null if the key is absent.
 */
package co.valmera.app.data.model.payments.structure;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeStructureModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public ArrayList<FeeStructure> structures;

    public ArrayList<FeeStructure> getStructures() {
        return structures;
    }

    public void setStructures(ArrayList<FeeStructure> structures) {
        this.structures = structures;
    }

}
