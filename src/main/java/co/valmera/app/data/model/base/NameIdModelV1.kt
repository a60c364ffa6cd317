package co.valmera.app.data.model.base

import java.util.ArrayList

import m.k.c.v.a as Expose
import m.k.c.v.c as SerializedName

class NameIdModelV1  : BaseResponseModel() {
    /**
     * Starts as an empty list, so callers never see null unless the payload sends null.
     */
    @Expose
    @SerializedName("data")
    var data: ArrayList<NameId> = ArrayList<NameId>()
}
