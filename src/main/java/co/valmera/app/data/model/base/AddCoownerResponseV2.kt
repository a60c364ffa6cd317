package co.valmera.app.data.model.base

import m.k.c.v.a as Expose
import m.k.c.v.c as SerializedName

class AddCoownerResponseV2 : BaseResponseModel() {

    @Expose
    @SerializedName(value = "data")
    var data: CoownersDataAddedNow? = null

    /**
     * Being an inner class, each instance holds a reference to its enclosing response object.
     */
    inner class CoownersDataAddedNow {
        @Expose
        @SerializedName("coownersDataAddedNow")
        var coownersDataAddedNow: NameId? = null
    }

}
