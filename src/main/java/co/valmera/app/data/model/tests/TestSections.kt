/*
 * Holds one test section with an id, a name, maximum marks and a nullable scored mark, parsed by
 * Gson and passed around as a Parcelable. Every non-string field goes through writeValue and
 * readValue, which store a type tag with each value. Because of that, the read order in the parcel
 * constructor must match the write order exactly.
 */
package co.valmera.app.data.model.tests

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TestSections() : Parcelable {

    @SerializedName("id")
    @Expose
    var id = -1

    @SerializedName("sectionName")
    @Expose
    var sectionName: String? = null

    @SerializedName("maxMarks")
    @Expose
    var maxMarks = -1

    @SerializedName("scoredMarks")
    @Expose
    var scoredMarks: Double? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as Int
        sectionName = parcel.readString()
        maxMarks = parcel.readValue(Int::class.java.classLoader) as Int
        // The safe cast turns a written null back into null instead of throwing, while the Int
        // casts above depend on id and maxMarks always being written as non-null.
        scoredMarks = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(sectionName)
        parcel.writeValue(maxMarks)
        parcel.writeValue(scoredMarks)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestSections> {
        override fun createFromParcel(parcel: Parcel): TestSections {
            return TestSections(parcel)
        }

        override fun newArray(size: Int): Array<TestSections?> {
            return arrayOfNulls(size)
        }
    }
}
