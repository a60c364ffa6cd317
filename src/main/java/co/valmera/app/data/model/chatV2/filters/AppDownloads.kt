/*
 * Gson model for one section of app download data: a list of UserType entries, a total count and a
 * section name. All three fields are nullable.
 */
package co.valmera.app.data.model.chatV2.filters

import com.google.gson.annotations.SerializedName

data class AppDownloads(

        @SerializedName("list")
        var appDownloadsList: List<UserType>? = null,

        @SerializedName("totalCount")
        var totalCount: Int? = null,

        @SerializedName("sectionName")
        var sectionName: String? = null
)
