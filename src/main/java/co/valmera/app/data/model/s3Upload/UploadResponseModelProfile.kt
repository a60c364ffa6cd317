package co.valmera.app.data.model.s3Upload

import co.valmera.app.data.model.base.BaseResponseModel
import m.k.c.v.a
import m.k.c.v.c

class UploadResponseModelProfile: BaseResponseModel() {

    @a
    @c("data")
    var data: UploadResponse? = null
        /**
         * Unlike UploadResponseModel, this holds a single upload entry rather than a list.
         */
        private set

    inner class UploadResponse {
        @a
        @c("uploadSignedUrl")
        val uploadSignedUrl: String = ""

        @a
        @c("publicUrl")
        val key: String = ""

        @a
        @c("id")
        val id: Int = -1
    }
}
