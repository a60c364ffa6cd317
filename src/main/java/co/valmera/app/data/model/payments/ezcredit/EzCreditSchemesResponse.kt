/*
 * Gson model whose data object holds an EmiSchemes wrapper listing EzCreditScheme entries.
 */
package co.valmera.app.data.model.payments.ezcredit

import co.valmera.app.data.model.base.BaseResponseModel
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EzCreditSchemesResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var emiSchemes: EmiSchemes? = null

    inner class EmiSchemes {
        @SerializedName("emiSchemes")
        @Expose
        var schemes: ArrayList<EzCreditScheme> = ArrayList()
    }
}
