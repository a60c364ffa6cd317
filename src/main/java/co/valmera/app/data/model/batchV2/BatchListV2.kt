/*
 * Describes one batch as Gson reads it from JSON, with course, category, owner, student counts,
 * attendance numbers and nested lists of announcements, timings, subjects, students and co-owners.
 * It serves as a selectable list item: isSelected, getItemName and getItemId back the Selectable
 * contract, and setItemId parses an id string back into batchId. It can be copied two ways: clone
 * gives a shallow copy, while writeToParcel and the Parcel constructor carry only the scalar
 * fields and the selection flag, in one fixed sequence that both sides must keep.
 */
package co.valmera.app.data.model.batchV2

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.notices.history.NoticeHistory
import co.valmera.app.ui.base.Selectable

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchListV2() : Selectable, Cloneable {

    @SerializedName("batchId")
    @Expose
    var batchId: Int? = -1

    @SerializedName("batchCode")
    @Expose
    var batchCode: String? = ""

    @SerializedName("batchName")
    @Expose
    var batchName: String? = ""

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = ""

    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = ""

    @SerializedName("name")
    @Expose
    var name: String? = ""

    @SerializedName("batchType")
    @Expose
    var batchType: Int = -1

    @SerializedName("isArchive")
    @Expose
    var isArchive: Int = -1

    @SerializedName("subjectId")
    @Expose
    var subjectId: Int = -1

    @SerializedName("courseName")
    @Expose
    var courseName: String? = ""

    @SerializedName("categoryId")
    @Expose
    var categoryId: Int = -1

    @SerializedName("courseId")
    @Expose
    var courseId: Int = -1

    @SerializedName("categoryName")
    @Expose
    var categoryName: String? = ""

    @SerializedName("announcementTabActive")
    @Expose
    var announcementTabActive: Int = -1

    @SerializedName("batchStudyMaterialUrl")
    @Expose
    var batchStudyMaterialUrl: String? = ""

    @SerializedName("ownerId")
    @Expose
    var ownerId: Int? = -1

    @SerializedName("ownerName")
    @Expose
    var ownerName: String? = ""

    @SerializedName("ownerPremiumStatus")
    @Expose
    var ownerPremiumStatus: Int = -1

    @SerializedName("subjectName")
    @Expose
    var subjectName: String? = ""

    @SerializedName("currentStudentsCount")
    @Expose
    var currentStudentsCount: Int = -1

    @SerializedName("requestedStudentsCount")
    @Expose
    var requestedStudentsCount: Int = -1

    @SerializedName("presentNo")
    @Expose
    var presentNo: Int = -1

    @SerializedName("absentNo")
    @Expose
    var absentNo: Int = -1

    @SerializedName("announcement")
    @Expose
    var announcements: ArrayList<NoticeHistory>? = null

    @SerializedName("timings")
    @Expose
    var timings: ArrayList<Timing>? = null

    /**
     * Starts as an empty list while the other lists start null; it stays nullable, so a JSON null
     * still clears it.
     */
    @SerializedName("subjects")
    @Expose
    var subjects: ArrayList<NameId>? = ArrayList()


    @SerializedName("students")
    @Expose
    var students: ArrayList<StudentBaseModel>? = null

    @SerializedName("coowners")
    @Expose
    var coowners: ArrayList<BatchOwner>? = null

    // Getter renamed on the JVM so it does not clash with Selectable.isSelected()
    @get:JvmName("getSelectedValue")
    var isSelected: Boolean? = false

    /**
     * Reports the nullable flag as a plain Boolean, treating null as not selected.
     */
    override fun isSelected(): Boolean {
        return isSelected ?: false
    }

    override fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    /**
     * super.clone copies fields one by one, so the clone shares the same list objects as the
     * original; changing a list through one shows in the other.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Uses toString, so a null batchName yields the text "null" rather than an empty string.
     */
    override fun getItemName(): String {
        return batchName.toString()
    }

    /**
     * A null batchId yields "null"; the default -1 yields "-1".
     */
    override fun getItemId(): String {
        return batchId.toString()
    }

    /**
     * A null string sets batchId to null; text that is not a whole number makes toInt throw
     * NumberFormatException.
     */
    fun setItemId(batchId: String?) {
        this.batchId = batchId?.toInt()
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them; nullable Ints and the
     * selection flag use readValue so nulls survive, and the lists are never read, so they keep
     * their defaults: subjects empty, the rest null.
     */
    constructor (parcel: Parcel) : this() {
        batchId = parcel.readValue(Int::class.java.classLoader) as? Int
        batchCode = parcel.readString()
        batchName = parcel.readString()
        imageUrl = parcel.readString()
        createdDate = parcel.readString()
        name = parcel.readString()
        batchType = parcel.readInt()
        isArchive = parcel.readInt()
        subjectId = parcel.readInt()
        courseName = parcel.readString()
        categoryId = parcel.readInt()
        courseId = parcel.readInt()
        categoryName = parcel.readString()
        announcementTabActive = parcel.readInt()
        batchStudyMaterialUrl = parcel.readString()
        ownerId = parcel.readValue(Int::class.java.classLoader) as? Int
        ownerName = parcel.readString()
        ownerPremiumStatus = parcel.readInt()
        subjectName = parcel.readString()
        currentStudentsCount = parcel.readInt()
        requestedStudentsCount = parcel.readInt()
        presentNo = parcel.readInt()
        absentNo = parcel.readInt()
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * value after it is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(batchId)
        parcel.writeString(batchCode)
        parcel.writeString(batchName)
        parcel.writeString(imageUrl)
        parcel.writeString(createdDate)
        parcel.writeString(name)
        parcel.writeInt(batchType)
        parcel.writeInt(isArchive)
        parcel.writeInt(subjectId)
        parcel.writeString(courseName)
        parcel.writeInt(categoryId)
        parcel.writeInt(courseId)
        parcel.writeString(categoryName)
        parcel.writeInt(announcementTabActive)
        parcel.writeString(batchStudyMaterialUrl)
        parcel.writeValue(ownerId)
        parcel.writeString(ownerName)
        parcel.writeInt(ownerPremiumStatus)
        parcel.writeString(subjectName)
        parcel.writeInt(currentStudentsCount)
        parcel.writeInt(requestedStudentsCount)
        parcel.writeInt(presentNo)
        parcel.writeInt(absentNo)
        parcel.writeValue(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray gives an array of nulls for the
     * framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<BatchListV2> {
        override fun createFromParcel(parcel: Parcel): BatchListV2 {
            return BatchListV2(parcel)
        }

        override fun newArray(size: Int): Array<BatchListV2?> {
            return arrayOfNulls(size)
        }
    }
}
