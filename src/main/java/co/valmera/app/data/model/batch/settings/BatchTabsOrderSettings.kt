/*
 * Holds a batch's list of tabs, each with its order, active flag, label, tab id and type key, as
 * Gson reads them from JSON. Each tab can also travel through an Android Parcel: the Parcel
 * constructor reads the fields back in exactly the sequence writeToParcel wrote them, and CREATOR
 * rebuilds tabs from a parcel.
 */
package co.valmera.app.data.model.batch.settings

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BatchTabsOrderSettings {
    var data: BatchTabsBaseModel = BatchTabsBaseModel()

    class BatchTabsBaseModel {
        var tabs: ArrayList<BatchTabsModel> = ArrayList()


        class BatchTabsModel() : Parcelable {
            @SerializedName("id")
            @Expose
            var id: Int? = -1

            @SerializedName("batchId")
            @Expose
            var batchId: Int = -1

            @SerializedName("order")
            @Expose
            var order: Int? = -1

            @SerializedName("isActive")
            @Expose
            var isActive: Int? = -1

            @SerializedName("tabId")
            @Expose
            var tabId: Int = -1

            @SerializedName("label")
            @Expose
            var label: String? = null

            @SerializedName("batchCode")
            @Expose
            var batchCode: String? = null

            // Read from the JSON key "enumKey", not "tabType".
            @SerializedName("enumKey")
            @Expose
            var tabType: String? = null


            // Nullable Ints (id, order, isActive) go through readValue, so a null written by
            // writeValue comes back as null; batchId and tabId are plain ints. Adding a field
            // means adding it at the same position here and in writeToParcel, or every later field
            // is misread.
            constructor(parcel: Parcel) : this() {
                id = parcel.readValue(Int::class.java.classLoader) as? Int
                batchId = parcel.readInt()
                label = parcel.readString()
                order = parcel.readValue(Int::class.java.classLoader) as? Int
                isActive = parcel.readValue(Int::class.java.classLoader) as? Int
                batchCode = parcel.readString()
                tabId = parcel.readInt()
                tabType = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Same order as the Parcel constructor reads
                parcel.writeValue(id)
                parcel.writeInt(batchId)
                parcel.writeString(label)
                parcel.writeValue(order)
                parcel.writeValue(isActive)
                parcel.writeString(batchCode)
                parcel.writeInt(tabId)
                parcel.writeString(tabType)
            }

            // 0 means no file descriptors are among the written contents.
            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<BatchTabsModel> {
                override fun createFromParcel(parcel: Parcel): BatchTabsModel {
                    return BatchTabsModel(parcel)
                }

                override fun newArray(size: Int): Array<BatchTabsModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
