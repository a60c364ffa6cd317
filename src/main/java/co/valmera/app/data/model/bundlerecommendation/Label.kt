package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

/**
 * Label shown on a recommended course. All fields are nullable, so a partial object still parses.
 */
data class Label(
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("bgColor") val bgColor: String?,
    @SerializedName("iconUrl") val iconUrl: String?
)
