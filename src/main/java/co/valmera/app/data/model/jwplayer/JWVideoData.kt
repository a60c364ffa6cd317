/*
 * Response that adds video details, read from "data", to the base response fields. The nested
 * class holds the strings used to show the video: title, key, URL, description, watermark and
 * thumbnail.
 */
package co.valmera.app.data.model.jwplayer

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.SerializedName

class JWVideoData : BaseResponseModel() {

    @SerializedName("data")
    var jwVideoDetails: JWVideoDetails? = null

    class JWVideoDetails {
        @SerializedName("title")
        var title: String? = null

        /**
         * The JSON key "key" lands in videoKey.
         */
        @SerializedName("key")
        var videoKey: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("desc")
        var description: String? = null

        /**
         * The JSON "watermarkUrl" lands in waterMarkLogo.
         */
        @SerializedName("watermarkUrl")
        var waterMarkLogo: String? = null

        @SerializedName("thumbnailUrl")
        var thumbnailUrl: String? = null

    }
}
