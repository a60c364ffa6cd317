/*
 * Label carries display text, background and text colour strings, an icon URL and a numeric value
 * for a course tag or label. It implements Serializable, so it can go through Java serialization.
 */
package co.valmera.app.data.model.videostore.course

import java.io.Serializable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Label(
        @Expose
        @SerializedName("value")
        var value: Float = -1F,

        @Expose
        @SerializedName("text")
        var text: String? = "",

        @Expose
        @SerializedName("bgColor")
        var bgColor: String? = "",

        @Expose
        @SerializedName("color")
        var color: String? = "",

        @Expose
        @SerializedName("iconUrl")
        var iconUrl: String? = ""
) : Serializable
