/*
 * Wraps the performance response parsed by Gson: data holds a Response whose responseData list
 * carries StudentBatchTest entries. Unlike the payments model, data is non-nullable and has no
 * default.
 */
package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTest

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformanceResponseModel(
        @Expose
        @SerializedName("data")
        var data: Response
) : BaseResponseModel() {

    override fun toString(): String {
        return "TabsResponseModel(data=$data)"
    }

    /**
     * The outer toString embeds this one, so printing it prints the whole list.
     */
    class Response(
            @Expose
            @SerializedName("responseData")
            var performanceData: ArrayList<StudentBatchTest>
    ) {
        override fun toString(): String {
            return "TabsResponse(responseData=$performanceData)"
        }
    }
}
