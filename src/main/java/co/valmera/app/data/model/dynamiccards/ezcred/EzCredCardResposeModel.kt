/*
 * A typed GraphQL response whose "data" key Gson maps to an EzCred card; data stays null when the
 * key is absent.
 */
package co.valmera.app.data.model.dynamiccards.ezcred

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EzCredCardResposeModel: GraphQLBaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: EzCredCardModel? = null
}
