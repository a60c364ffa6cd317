/*
 * Maps a base response whose data object carries one page of recommendable users and a total
 * count.
 */
package co.valmera.app.data.model.videostore.recommendCourse

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecommendUserResponseModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: RecommendUserResponse? = null

    inner class RecommendUserResponse {
        @Expose
        @SerializedName("userList")
        var list: ArrayList<RecommendUser>? = null

        @Expose
        @SerializedName("totalCount")
        var count: Int = -1
    }
}
