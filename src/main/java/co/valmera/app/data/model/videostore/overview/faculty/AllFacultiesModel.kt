/*
 * Holds the payload of the faculty overview reply: the main faculty list with its text, the
 * recommended faculties and the permission guidance. Gson fills it from the keys in each
 * SerializedName, and writeToParcel and the Parcel constructor copy it through a Parcel. The
 * constructor must read the three fields in the same order writeToParcel writes them, so a new
 * field needs the same place in both.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllFacultiesModel() : Parcelable {
    @SerializedName("faculties")
    @Expose
    var facultiesModel: FacultiesModel? = null

    @SerializedName("recommendedFaculties")
    @Expose
    var recommendedFacultiesList: ArrayList<RecommendedFacultyModel>? = null

    @SerializedName("permission")
    @Expose
    var facultyPermissionModel: FacultyPermissionModel? = null

    constructor(parcel: Parcel) : this() {
        facultiesModel = parcel.readParcelable(FacultiesModel::class.java.classLoader)
        // Passing the nested CREATOR rebuilds each element as a RecommendedFacultyModel; a null
        // list written by writeTypedList reads back as null rather than empty.
        recommendedFacultiesList = parcel.createTypedArrayList(RecommendedFacultyModel)
        facultyPermissionModel = parcel.readParcelable(FacultyPermissionModel::class.java.classLoader)
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(facultiesModel, flags)
        parcel.writeTypedList(recommendedFacultiesList)
        parcel.writeParcelable(facultyPermissionModel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AllFacultiesModel> {
        override fun createFromParcel(parcel: Parcel): AllFacultiesModel {
            return AllFacultiesModel(parcel)
        }

        override fun newArray(size: Int): Array<AllFacultiesModel?> {
            return arrayOfNulls(size)
        }
    }


}
