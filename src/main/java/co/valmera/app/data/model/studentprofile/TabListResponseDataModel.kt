/*
 * Generic response whose "data" wraps a "responseData" array of T. Gson needs the full
 * parameterized type, such as a TypeToken, to build the T elements.
 */
package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TabListResponseDataModel<T>(

    @Expose
    @SerializedName("data")
    var data: ListResponseModel<T>

) : BaseResponseModel() {

    class ListResponseModel<T>(

        @Expose
        @SerializedName("responseData")
        var responseData: ArrayList<T>

    )
}
