/*
 * Wraps a HomeworkList under the JSON "data" key; null if absent.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeworkListModel {

    @SerializedName("data")
    @Expose
    var data: HomeworkList? = null

}
