package co.valmera.app.data.model.signups

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import java.util.ArrayList
import m.k.c.v.a
import m.k.c.v.c

class AllStudentsResponse : BaseResponseModel(){

    @a
    @c("data")
    var allStudentsModel : AllStudentsModel? = null

    /**
     * The count defaults to -1 when it is missing, which is separate from an empty list.
     */
    class AllStudentsModel{
        @a
        @c("users")
        var studentsList : ArrayList<StudentBaseModel>? = null

        @a
        @c("count")
        var count : Int = -1

    }
}
