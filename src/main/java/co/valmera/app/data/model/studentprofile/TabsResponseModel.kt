/*
 * Response for a profile's tabs: "data" holds the profile MetaData and the ordered Tab list, with
 * toString overrides chained for logging.
 */
package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TabsResponseModel(

    @Expose
    @SerializedName("data")
    var data: TabsResponse,

    ) : BaseResponseModel() {

    override fun toString(): String {
        return "TabsResponseModel(data=$data)"
    }


    class TabsResponse(

        @Expose
        @SerializedName("metaData")
        var metaData: MetaData,

        @Expose
        @SerializedName("tabs")
        var tabs: ArrayList<Tab>

    ) {

        /**
         * MetaData has no toString override, so it prints as a default object reference, while
         * each Tab prints through its own toString.
         */
        override fun toString(): String {
            return "TabsResponse(metaData=$metaData, tabs=$tabs)"
        }
    }
}
