package co.valmera.app.data.model.s3Upload

import co.valmera.app.data.model.base.BaseResponseModel
import java.util.ArrayList
import m.k.c.v.a
import m.k.c.v.c

class UploadResponseModel : BaseResponseModel() {

    @a
    @c("data")
    var data: ArrayList<UploadResponse>? = null
        /**
         * Only this class can reassign the list; callers just read it, and it may be null.
         */
        private set

    /**
     * As an inner class, every UploadResponse holds a reference to its enclosing model.
     */
    inner class UploadResponse {
        @a
        @c("uploadSignedUrl")
        val uploadSignedUrl: String = ""

        /**
         * The "publicUrl" key lands in a property named key.
         */
        @a
        @c("publicUrl")
        val key: String = ""

        @a
        @c("id")
        val id: Int = -1
    }
}
