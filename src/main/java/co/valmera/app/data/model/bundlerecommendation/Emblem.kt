/*
 * Badge inside a Heading; it has the same fields as DivisionEmblem but is a separate type.
 */
package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

data class Emblem(
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("bgColor") val bgColor: String?,
    @SerializedName("image") val image: String?
)
