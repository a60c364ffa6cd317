/*
 * Division badge style: label text, text and background colors, and an image, each nullable.
 */
package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

data class DivisionEmblem(
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("bgColor") val bgColor: String?,
    @SerializedName("image") val image: String?
)
