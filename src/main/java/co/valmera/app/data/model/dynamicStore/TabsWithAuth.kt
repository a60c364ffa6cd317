/*
 * Mirrors the nesting data.withAuth.storeTabs in the response so that Gson can map it: the outer
 * class holds a WithAuth, and WithAuth holds the list of DynamicStoreTabsModel. Both levels are
 * Parcelable and hand the work down. The outer class writes its WithAuth with writeParcelable, and
 * WithAuth writes its list as a typed list using the tab model's CREATOR.
 */
package co.valmera.app.data.model.dynamicStore

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TabsWithAuth() : Parcelable {

    class WithAuth() : Parcelable {

        /**
         * Starts as an empty list, so a response without the storeTabs key leaves an empty list
         * rather than null.
         */
        @SerializedName("storeTabs")
        @Expose
        var storeTabs: ArrayList<DynamicStoreTabsModel>? = ArrayList()

        constructor(parcel: Parcel) : this() {
            // Passing the companion DynamicStoreTabsModel supplies its CREATOR. A list that
            // writeTypedList wrote as null comes back null here, not empty.
            storeTabs = parcel.createTypedArrayList(DynamicStoreTabsModel)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(storeTabs)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WithAuth> {
            override fun createFromParcel(parcel: Parcel): WithAuth {
                return WithAuth(parcel)
            }

            override fun newArray(size: Int): Array<WithAuth?> {
                return arrayOfNulls(size)
            }
        }

    }

    @SerializedName("withAuth")
    @Expose
     var withAuth: WithAuth? = null

    constructor(parcel: Parcel) : this() {
        withAuth = parcel.readParcelable(WithAuth::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(withAuth, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabsWithAuth> {
        override fun createFromParcel(parcel: Parcel): TabsWithAuth {
            return TabsWithAuth(parcel)
        }

        override fun newArray(size: Int): Array<TabsWithAuth?> {
            return arrayOfNulls(size)
        }
    }

}
