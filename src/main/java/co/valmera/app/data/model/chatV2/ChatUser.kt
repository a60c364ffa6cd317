/*
 * Chat participant model that Gson fills from JSON and that also moves between Android components
 * as a parcel. The Selectable overrides expose userId as a string item id, name as the item name,
 * and the isSelected flag. writeToParcel and the Parcel constructor must stay in the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.ui.base.Selectable

import java.io.Serializable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatUser() : Selectable, Serializable {

    @SerializedName("userId")
    @Expose
    var userId: Int = -1

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = "https://images.example/wp-content/uploads/2019/01/yorum-icon-avatar-300x300.png"

    @SerializedName("label")
    @Expose
    var label: String? = null

    @SerializedName("userType")
    @Expose
    var userType: Int = -1

    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1

    @SerializedName("subName")
    @Expose
    var subName: String? = ""

    @SerializedName("permissions")
    @Expose
    var permissions: Permissions? = null

    @JvmField
    var isSelected: Boolean = false

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * misaligns every later value.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readInt()
        name = parcel.readString()
        imageUrl = parcel.readString()
        label = parcel.readString()
        userType = parcel.readInt()
        conversationId = parcel.readInt()
        subName = parcel.readString()
        permissions = parcel.readParcelable(Permissions::class.java.classLoader)
        // The flag is one byte: 1 gives true, 0 gives false.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun getItemId(): String = userId.toString()

    override fun getItemName(): String? = name

    override fun isSelected(): Boolean = isSelected

    override fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    fun setItemId(itemId: String) {
        // Parses with toInt, so "42" sets userId to 42 and non-numeric text throws
        // NumberFormatException.
        this.userId = itemId.toInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(label)
        parcel.writeInt(userType)
        parcel.writeInt(conversationId)
        parcel.writeString(subName)
        // A null permissions is written as a null marker, and readParcelable returns null for it.
        parcel.writeParcelable(permissions, flags)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel ChatUser.
     */
    companion object CREATOR : Parcelable.Creator<ChatUser> {
        override fun createFromParcel(parcel: Parcel): ChatUser {
            return ChatUser(parcel)
        }

        override fun newArray(size: Int): Array<ChatUser?> {
            return arrayOfNulls(size)
        }
    }


}
