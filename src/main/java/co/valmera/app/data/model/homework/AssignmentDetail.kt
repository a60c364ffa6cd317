/*
 * Holds one assignment's details as parsed from JSON and lets them travel between Android
 * components as a Parcelable. Gson fills the properties by their serialized names, and numeric
 * fields missing from the JSON keep their -1 initial value. writeToParcel and the Parcel
 * constructor work as a pair that shares one field order, and CREATOR hands each incoming parcel
 * to that constructor.
 */
package co.valmera.app.data.model.homework

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.notices.history.Attachment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentDetail() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = -1

    @SerializedName("topic")
    @Expose
    var topic: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("lateSubmission")
    @Expose
    var lateSubmission = -1

    @SerializedName("submissionDate")
    @Expose
    var submissionDate: Long = -1

    @SerializedName("tutorName")
    @Expose
    var tutorName: String? = null

    @SerializedName("attachments")
    @Expose
    var attachments: ArrayList<Attachment>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("totalStudents")
    @Expose
    var totalStudents = -1

    @SerializedName("pending")
    @Expose
    var pending = -1

    @SerializedName("submitted")
    @Expose
    var submitted = -1

    @SerializedName("approved")
    @Expose
    var approved = -1

    @SerializedName("rejected")
    @Expose
    var rejected = -1

    @SerializedName("notSubmitted")
    @Expose
    var notSubmitted = -1

    @SerializedName("filters")
    @Expose
    var filters: ArrayList<StatusFilterModel>? = null

    /**
     * Read from the JSON key isAllSelected; like the other flags here it is an Int, starting at -1
     * until a value is received.
     */
    @SerializedName("isAllSelected")
    @Expose
    var allSelected = -1

    @SerializedName("unselectedStudents")
    @Expose
    var unselectedStudents: ArrayList<Int>? = null

    @SerializedName("selectedStudents")
    @Expose
    var selectedStudents: ArrayList<Int>? = null

    @SerializedName("totalStudentsInBatch")
    @Expose
    var totalStudentsInBatch = -1

    @SerializedName("isApproveAssignment")
    @Expose
    var isApproveAssignment = -1

    @SerializedName("sendSms")
    @Expose
    var sendSms = -1

    @SerializedName("notifyAfterDeadline")
    @Expose
    var notifyAfterDeadline = -1

    /**
     * Writes only the fields that the Parcel constructor reads back, in that exact order;
     * properties left out here, such as the status counts, filters and isApproveAssignment, come
     * back with their initial values after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id is written as 0, so the reader gets 0 rather than null or -1.
        dest.writeInt(id ?: 0)
        dest.writeString(topic)
        dest.writeString(notes)
        dest.writeInt(lateSubmission)
        dest.writeLong(submissionDate)
        dest.writeString(tutorName)

        // A presence byte comes before each nullable list so the reader can tell null (byte 0, no
        // list follows) from an empty list (byte 1 followed by a list of size zero).
        if (attachments != null) {
            dest.writeByte(1)
            dest.writeList(attachments)
        } else {
            dest.writeByte(0)
        }

        dest.writeInt(allSelected)
        dest.writeString(status)

        if (unselectedStudents != null) {
            dest.writeByte(1)
            dest.writeList(unselectedStudents)
        } else {
            dest.writeByte(0)
        }

        if (selectedStudents != null) {
            dest.writeByte(1)
            dest.writeList(selectedStudents)
        } else {
            dest.writeByte(0)
        }

        dest.writeInt(totalStudentsInBatch)
        dest.writeInt(sendSms)
        dest.writeInt(notifyAfterDeadline)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in the order writeToParcel wrote them; moving or adding a write without the
     * matching read shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        topic = parcel.readString()
        notes = parcel.readString()
        lateSubmission = parcel.readInt()
        submissionDate = parcel.readLong()
        tutorName = parcel.readString()
        if (parcel.readByte().toInt() == 1) {
            attachments = ArrayList()
            // The list is created first because readList fills an existing list instead of
            // returning one.
            parcel.readList(attachments!!, Attachment::class.java.classLoader)
        } else {
            attachments = null
        }

        allSelected = parcel.readInt()
        status = parcel.readString()

        if (parcel.readByte().toInt() == 1) {
            unselectedStudents = ArrayList()
            parcel.readList(unselectedStudents!!, Int::class.java.classLoader)
        } else {
            unselectedStudents = null
        }

        if (parcel.readByte().toInt() == 1) {
            selectedStudents = ArrayList()
            parcel.readList(selectedStudents!!, Int::class.java.classLoader)
        } else {
            selectedStudents = null
        }

        totalStudentsInBatch = parcel.readInt()
        sendSms = parcel.readInt()
        notifyAfterDeadline = parcel.readInt()
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<AssignmentDetail> {
        override fun createFromParcel(parcel: Parcel): AssignmentDetail {
            return AssignmentDetail(parcel)
        }

        override fun newArray(size: Int): Array<AssignmentDetail?> {
            return arrayOfNulls(size)
        }
    }

}
