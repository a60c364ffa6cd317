/*
 * Payload of a live-class listing: a go-live flag, a total count, and a page of content items.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import java.util.ArrayList
import com.google.gson.annotations.SerializedName

class LiveClassListingResponse {
    @SerializedName("canGoLive")
    var canGoLive: Int? = -1

    var totalCount: Int? = -1

    var list: ArrayList<ContentBaseModel>? = arrayListOf()
}
