/*
 * Upload response that extends BaseResponseModel and carries a list of upload entries under
 * "data". Each entry holds a signed upload URL, a public URL and an id.
 */
package co.valmera.app.data.model.s3Upload

import co.valmera.app.data.model.base.BaseResponseModel
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadResponseModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: ArrayList<UploadResponse>? = null
        /**
         * The setter is private, so code outside this class can only read the list.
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
