/*
 * Gson response model whose data object carries the single co-owner just added, as a NameId under
 * coownersDataAddedNow.
 */
package co.valmera.app.data.model.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddCoownerResponseV2 : BaseResponseModel() {

    @Expose
    @SerializedName(value = "data")
    var data: CoownersDataAddedNow? = null

    inner class CoownersDataAddedNow {
        @Expose
        @SerializedName("coownersDataAddedNow")
        var coownersDataAddedNow: NameId? = null
    }

}
