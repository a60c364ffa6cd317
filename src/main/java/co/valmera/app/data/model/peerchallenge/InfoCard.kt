/*
 * Gson-mapped heading, subheading and icon string for an info block; all nullable.
 */
package co.valmera.app.data.model.peerchallenge

import com.google.gson.annotations.SerializedName

class InfoCard {
    @SerializedName("heading")
    var heading: String? = null

    @SerializedName("subHeading")
    var subHeading: String? = null

    @SerializedName("icon")
    var icon: String? = null
}
