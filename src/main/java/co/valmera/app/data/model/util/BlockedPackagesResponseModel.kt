/*
 * Gson response model that adds a list of blocked package names, read from the "data" key, to the
 * shared base response fields.
 */
package co.valmera.app.data.model.util

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockedPackagesResponseModel : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: BlockedPackagesResponse = BlockedPackagesResponse()

    class BlockedPackagesResponse {
        @Expose
        @SerializedName("blockedPackages")
        var blockedPackages: ArrayList<String> = ArrayList()

    }
}
