/*
 * Payload with a list of students and a count; the list stays null if absent.
 */
package co.valmera.app.data.model.homework

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudentModel {

    @SerializedName("students")
    @Expose
    var students: ArrayList<BatchStudentList>? = null

    /**
     * Nullable with a -1 default, so callers may see null from a JSON null or -1 from a missing
     * key.
     */
    @SerializedName("count")
    @Expose
    var count : Int? = -1

}
