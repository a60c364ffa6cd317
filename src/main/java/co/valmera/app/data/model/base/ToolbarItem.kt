/*
 * Gson model for one toolbar entry: deeplink, icon URL and optional coach mark. highlightOption
 * stays -1 when the JSON omits it.
 */
package co.valmera.app.data.model.base

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.SerializedName

data class ToolbarItem(
    @SerializedName(value = "deeplink")
    var deeplink: DeeplinkModel? = null,
    @SerializedName(value = "highlightOption")
    var highlightOption: Int = -1,
    @SerializedName(value = "iconUrl")
    var iconUrl: String? = null,
    @SerializedName(value = "coachMark")
    var coachMark: CoachMark? = null,
)
