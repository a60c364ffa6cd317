/*
 * A typed GraphQL response whose "data" key Gson maps to a games card model; data stays null when
 * the key is absent.
 */
package co.valmera.app.data.model.dynamiccards.gamesListing

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GamesCardResposeModel: GraphQLBaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: GamesModel? = null
}
