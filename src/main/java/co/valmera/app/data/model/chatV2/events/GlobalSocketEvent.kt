/*
 * Gson model for a global socket event with nullable context and type strings;
 * GlobalSocketEventContext and GlobalSocketEventTypes list known values.
 */
package co.valmera.app.data.model.chatV2.events

import com.google.gson.annotations.SerializedName

data class GlobalSocketEvent(
        @SerializedName("context")
        val context: String?,

        @SerializedName("type")
        val type: String?
) : BaseSocketEvent
