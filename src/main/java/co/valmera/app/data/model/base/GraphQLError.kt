/*
 * Parcelable Gson model for a GraphQL error that carries only its message text.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GraphQLError() : Parcelable {
    @Expose
    @SerializedName(value = "message")
    var message: String? = null

    constructor(parcel: Parcel) : this() {
        // readString gives back null when writeString wrote null, so a missing message survives
        // the round trip.
        message = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, a static CREATOR field appears for the parcel reader
     * to find.
     */
    companion object CREATOR : Parcelable.Creator<GraphQLError> {
        override fun createFromParcel(parcel: Parcel): GraphQLError {
            return GraphQLError(parcel)
        }

        override fun newArray(size: Int): Array<GraphQLError?> {
            return arrayOfNulls(size)
        }
    }
}
