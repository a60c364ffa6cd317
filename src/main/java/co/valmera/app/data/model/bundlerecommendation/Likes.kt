package co.valmera.app.data.model.bundlerecommendation

import com.google.gson.annotations.SerializedName

/**
 * Like count display of a recommended course: an icon and the value text.
 */
data class Likes(
    @SerializedName("icon") val icon: String?,
    @SerializedName("value") val value: String?
)
