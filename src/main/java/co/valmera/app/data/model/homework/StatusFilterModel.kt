/*
 * Gson model for one status filter option: a key/value pair and a count that stays -1 when the
 * JSON gives none.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusFilterModel() {

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("count")
    @Expose
    var count : Int = -1



}
