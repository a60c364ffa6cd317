package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

/**
 * Corner tag shown on a recommended course. All fields are nullable, so a partial object still
 * parses.
 */
data class Tag(
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("bgColor") val bgColor: String?
)
