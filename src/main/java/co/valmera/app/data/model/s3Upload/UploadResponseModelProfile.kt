/*
 * Upload response like UploadResponseModel, except that "data" holds one entry rather than a list.
 */
package co.valmera.app.data.model.s3Upload

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadResponseModelProfile: BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: UploadResponse? = null
        /**
         * The setter is private, so the entry is read-only outside this class.
         */
        private set

    inner class UploadResponse {
        @Expose
        @SerializedName("uploadSignedUrl")
        val uploadSignedUrl: String = ""

        @Expose
        @SerializedName("publicUrl")
        val key: String = ""

        @Expose
        @SerializedName("id")
        val id: Int = -1
    }
}
