/*
 * Carries a footer's background color, text color and text as parsed by Gson. It can cross Android
 * component boundaries as a Parcelable by writing the three nullable strings and reading them back
 * in the same order.
 */
package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SectionFooterData(
        @SerializedName("backgroundColor") val backgroundColor: String?,
        @SerializedName("textColor") val textColor: String?,
        @SerializedName("text") val text: String?,
) : Parcelable {
        /**
         * Reads the strings in the order writeToParcel writes them. Swapping either side would put
         * a color value into text or the reverse.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(backgroundColor)
                parcel.writeString(textColor)
                parcel.writeString(text)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<SectionFooterData> {
                override fun createFromParcel(parcel: Parcel): SectionFooterData {
                        return SectionFooterData(parcel)
                }

                override fun newArray(size: Int): Array<SectionFooterData?> {
                        return arrayOfNulls(size)
                }
        }
}
