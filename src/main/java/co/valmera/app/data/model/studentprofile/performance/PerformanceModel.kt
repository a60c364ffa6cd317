/*
 * Holds one student's result for a batch test: marks, percentage, attempt flag, ids, names, time
 * strings and links, filled by Gson through the Expose and SerializedName annotations. Numeric
 * fields start at -1 and strings at null, so a key absent from the JSON leaves that value in
 * place. The class round-trips through a Parcel. writeToParcel and the Parcel constructor must
 * visit the fields in the same order and with matching read and write types, and that order
 * differs from declaration order.
 */
package co.valmera.app.data.model.studentprofile.performance

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformanceModel() : Parcelable {

    /**
     * -1, like the other numeric defaults, remains when the key is missing, so it is distinct from
     * a real score of 0.
     */
    @Expose
    @SerializedName("scoredMarks")
     var scoredMarks: Float = -1f

    @Expose
    @SerializedName("maxMarks")
     var maxMarks: Int = -1

    @Expose
    @SerializedName("percentage")
     var percentage: Float = -1f

    /**
     * Stored as an Int rather than a Boolean, and the only value the code itself defines is -1 for
     * unset.
     */
    @Expose
    @SerializedName("isAttempted")
     var isAttempted: Int = -1

    @Expose
    @SerializedName("testType")
     var testType: Int = -1

    @Expose
    @SerializedName("userId")
     var userId: Int = -1

    @Expose
    @SerializedName("studentId")
     var studentId: Int = -1

    @Expose
    @SerializedName("batchTestId")
     var batchTestId: Int = -1

    @Expose
    @SerializedName("solutionUrl")
     var solutionUrl: String? = null

    @Expose
    @SerializedName("courseName")
     var courseName: String? = null

    @Expose
    @SerializedName("batchName")
     var batchName: String? = null

    @Expose
    @SerializedName("name")
     var name: String? = null

    @Expose
    @SerializedName("testName")
     var testName: String? = null

    @Expose
    @SerializedName("createdByName")
     var createdByName: String? = null

    @Expose
    @SerializedName("startTime")
     var startTime: String? = null

    @Expose
    @SerializedName("endTime")
     var endTime: String? = null

    @Expose
    @SerializedName("mobile")
     var mobile: String? = null

    @Expose
    @SerializedName("studentTestId")
     var studentTestId: String? = null

    @Expose
    @SerializedName("proprofsId")
     var proprofsId: String? = null


    override fun toString(): String {
        return "Tab(tabName=$scoredMarks)"
    }

    /**
     * Writes nine strings, then maxMarks, the two floats, isAttempted, two more strings and
     * finally four ints. A new field has to take the same position here and in the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(solutionUrl)
        parcel.writeString(courseName)
        parcel.writeString(batchName)
        parcel.writeString(name)
        parcel.writeString(testName)
        parcel.writeString(createdByName)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(mobile)
        parcel.writeInt(maxMarks)
        parcel.writeFloat(scoredMarks)
        parcel.writeFloat(percentage)
        parcel.writeInt(isAttempted)
        parcel.writeString(studentTestId)
        parcel.writeString(proprofsId)
        parcel.writeInt(batchTestId)
        parcel.writeInt(studentId)
        parcel.writeInt(userId)
        parcel.writeInt(testType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Calls the no-arg constructor first so every field has its default, then overwrites each
     * field in writeToParcel's order. A mismatch, such as reading maxMarks as a float, would shift
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        solutionUrl = parcel.readString()
        courseName = parcel.readString()
        batchName = parcel.readString()
        name = parcel.readString()
        testName = parcel.readString()
        createdByName = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
        mobile = parcel.readString()
        maxMarks = parcel.readInt()
        scoredMarks = parcel.readFloat()
        percentage = parcel.readFloat()
        isAttempted = parcel.readInt()
        studentTestId = parcel.readString()
        proprofsId = parcel.readString()
        batchTestId = parcel.readInt()
        studentId = parcel.readInt()
        userId = parcel.readInt()
        testType = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<PerformanceModel> {
        override fun createFromParcel(parcel: Parcel): PerformanceModel {
            return PerformanceModel(parcel)
        }

        override fun newArray(size: Int): Array<PerformanceModel?> {
            return arrayOfNulls(size)
        }
    }
}
