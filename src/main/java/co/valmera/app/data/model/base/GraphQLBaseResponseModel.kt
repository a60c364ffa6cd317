/*
 * Open base for GraphQL responses. Gson fills newPosition and a single errors object, and
 * Parcelable lets the result pass between Android components.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class GraphQLBaseResponseModel() : Parcelable {
    @Expose
    @SerializedName(value = "newPosition")
    var newPosition: Int? = null

    @Expose
    @SerializedName(value = "errors")
    var errors: GraphQLError? = null


    /**
     * Fields are read in the same order writeToParcel wrote them, so changing the order in one
     * method without the other misreads the parcel.
     */
    constructor(parcel: Parcel) : this() {
        newPosition = parcel.readValue(Int::class.java.classLoader) as? Int
        errors = parcel.readParcelable(GraphQLError::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue also records null, so reading stays aligned
        parcel.writeValue(newPosition)
        parcel.writeParcelable(errors, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, the JVM gets a static CREATOR field, which Android's
     * parcel reader looks up by reflection.
     */
    companion object CREATOR : Parcelable.Creator<GraphQLBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): GraphQLBaseResponseModel {
            return GraphQLBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<GraphQLBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
