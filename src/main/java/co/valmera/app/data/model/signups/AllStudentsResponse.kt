/*
 * Gson-mapped response that extends BaseResponseModel and nests, under "data", a list of
 * StudentBaseModel users together with a count.
 */
package co.valmera.app.data.model.signups

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllStudentsResponse : BaseResponseModel(){

    @Expose
    @SerializedName("data")
    var allStudentsModel : AllStudentsModel? = null

    /**
     * The nested payload maps the JSON "users" array and the "count" field.
     */
    class AllStudentsModel{
        @Expose
        @SerializedName("users")
        var studentsList : ArrayList<StudentBaseModel>? = null

        @Expose
        @SerializedName("count")
        var count : Int = -1

    }
}
