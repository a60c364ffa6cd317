/*
 * One student entry with name, id and image URL; the strings start empty and the id starts at -1
 * when missing.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchStudentList {

    @SerializedName("name")
    @Expose
    var name: String? = ""

    @SerializedName("id")
    @Expose
    var id: Int? = -1

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = ""
}
