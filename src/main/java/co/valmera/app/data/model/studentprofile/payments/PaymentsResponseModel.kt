/*
 * Maps a payments response parsed by Gson. The top-level data object wraps responseData, which
 * pairs a StudentSummary with FeeTransaction instalment lists split into due, upcoming and paid.
 * Every nested object is nullable, while the three lists start empty when built through the Kotlin
 * constructor.
 */
package co.valmera.app.data.model.studentprofile.payments

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentsResponseModel(
        @Expose
        @SerializedName("data")
        var data: Data? = null
) : BaseResponseModel() {
    class Data(
            @Expose
            @SerializedName("responseData")
            var responseData: ResponseData? = null
    ) {
        class ResponseData(
                @Expose
                @SerializedName("summary")
                var summary: StudentSummary? = null,
                @Expose
                @SerializedName("data")
                var instalmentData: InstalmentData? = null
        ) {
            /**
             * The JSON key data maps to instalmentData at this level, so the same key name means a
             * different object here than in the outer model.
             */
            class InstalmentData(
                    @Expose
                    @SerializedName("dueInstalments")
                    var dueInstalments: ArrayList<FeeTransaction> = arrayListOf(),
                    @Expose
                    @SerializedName("upcomingInstalments")
                    var upcomingInstalments: ArrayList<FeeTransaction> = arrayListOf(),
                    @Expose
                    @SerializedName("paidInstalments")
                    var paidInstalments: ArrayList<FeeTransaction> = arrayListOf(),
            )
        }
    }
}
