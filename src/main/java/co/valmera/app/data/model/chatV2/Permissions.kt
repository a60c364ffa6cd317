/*
 * Carries a chat member's permission flags as Ints, parsed by Gson and passed between Android
 * components as a Parcelable. The id and every flag default to -1. The Parcel constructor and
 * writeToParcel move all thirteen values as ints in the same order.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor lets Gson create the object with its defaults in place, so a
 * key absent from the JSON leaves its field at -1 unless the server itself sent -1.
 */
class Permissions() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: Int = -1

    @SerializedName("isAdmin")
    @Expose
    var isAdmin: Int = -1

    @SerializedName("isMute")
    @Expose
    var isMute: Int = -1

    @SerializedName("canMute")
    @Expose
    var canMute: Int = -1

    @SerializedName("canDeleteMembers")
    @Expose
    var canDeleteMembers: Int = -1

    @SerializedName("canAddMembers")
    @Expose
    var canAddMembers: Int = -1

    @SerializedName("canReply")
    @Expose
    var canReply: Int = -1

    @SerializedName("canTurnOffReply")
    @Expose
    var canTurnOffReply: Int = -1

    @SerializedName("canDeleteChat")
    @Expose
    var canDeleteChat: Int = -1

    @SerializedName("canDeleteMessage")
    @Expose
    var canDeleteMessage: Int = -1

    @SerializedName("canLeave")
    @Expose
    var canLeave: Int = -1

    @SerializedName("isActive")
    @Expose
    var isActive: Int = -1

    @SerializedName("canClearChat")
    @Expose
    var canClearChat: Int = -1

    /**
     * Each readInt must pair with the writeInt at the same position. A new field has to be added
     * to both methods at the same place, or every later value shifts into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        isAdmin = parcel.readInt()
        isMute = parcel.readInt()
        canMute = parcel.readInt()
        canDeleteMembers = parcel.readInt()
        canAddMembers = parcel.readInt()
        canReply = parcel.readInt()
        canTurnOffReply = parcel.readInt()
        canDeleteChat = parcel.readInt()
        canDeleteMessage = parcel.readInt()
        canLeave = parcel.readInt()
        isActive = parcel.readInt()
        canClearChat = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(isAdmin)
        parcel.writeInt(isMute)
        parcel.writeInt(canMute)
        parcel.writeInt(canDeleteMembers)
        parcel.writeInt(canAddMembers)
        parcel.writeInt(canReply)
        parcel.writeInt(canTurnOffReply)
        parcel.writeInt(canDeleteChat)
        parcel.writeInt(canDeleteMessage)
        parcel.writeInt(canLeave)
        parcel.writeInt(isActive)
        parcel.writeInt(canClearChat)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field that Android looks up
     * when unparcelling; newArray returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Permissions> {
        override fun createFromParcel(parcel: Parcel): Permissions {
            return Permissions(parcel)
        }

        override fun newArray(size: Int): Array<Permissions?> {
            return arrayOfNulls(size)
        }
    }
}
