/*
 * Bundle payload holding a heading, a division emblem and two grids of Key rows.
 */
package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("heading") val heading: Heading?,
    @SerializedName("key") val keys: List<List<Key>>?,
    @SerializedName("val") val value: List<List<Key>>?,
    @SerializedName("divisionEmblem") val divisionEmblem: DivisionEmblem?
)
