/*
 * Holds the homework count, the batch's student total and the homework items, each item parsed as
 * a HomeworkDateItem.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeworkList {
    @SerializedName("count")
    @Expose
    var count = -1

    @SerializedName("homework")
    @Expose
    var homework: ArrayList<HomeworkDateItem>? = null

    @SerializedName("totalStudentsInBatch")
    @Expose
    var totalStudentsInBatch = -1
}
