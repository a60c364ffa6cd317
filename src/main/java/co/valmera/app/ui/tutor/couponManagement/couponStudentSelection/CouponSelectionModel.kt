/*
 * The response for one page of the students a coupon can be given to, with the total that match
 * the search and filters. The presenter uses both to decide whether more pages remain.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A page of the students a coupon can be given to, and how many match the search and filters.
 */
class CouponSelectionModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("students")
        @Expose
        private var students: ArrayList<StudentBaseModel>? = null

        @SerializedName("totalCount")
        @Expose
        private var totalCount: Int? = null

        /**
         * Never returns null: a missing list gives a new empty list on each call, and studentCount
         * gives 0 for a missing total.
         */
        fun students(): ArrayList<StudentBaseModel> = students ?: ArrayList()

        fun studentCount(): Int = totalCount ?: 0
    }
}
