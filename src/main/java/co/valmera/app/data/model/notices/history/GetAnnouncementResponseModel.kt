/*
 * Gson model for the announcement history reply: "data" holds "announcementsData", which is parsed
 * into NoticeHistoryItem entries.
 */
package co.valmera.app.data.model.notices.history

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAnnouncementResponseModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var announcementDataModel: AnnouncementDataModel? = null


    class AnnouncementDataModel {
        /**
         * The list is empty rather than null when the key is missing.
         */
        @Expose
        @SerializedName("announcementsData")
        var announcements: ArrayList<NoticeHistoryItem> = ArrayList()
    }
}
