/*
 * Holds one footer section of course listings. Gson fills its title, url, limitingFactor and
 * viewAll link from the JSON, while list starts empty and isListLoaded starts false.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseFooterModel {
    var isListLoaded = false

    @Expose
    @SerializedName("text")
    var title : String? = ""

    @Expose
    @SerializedName("url")
    var url : String? = ""

    /**
     * Stays -1 when the JSON has no "limitingFactor" key.
     */
    @Expose
    @SerializedName("limitingFactor")
    var limitingFactor : Int = -1

    @Expose
    @SerializedName("viewAll")
    var viewAll : ViewAll? = null

    var list : ArrayList<CourseBaseModel> = ArrayList()

    /**
     * An inner class, so each ViewAll instance is tied to an enclosing CourseFooterModel.
     */
    inner class ViewAll{

        @Expose
        @SerializedName("text")
        var text : String = ""

        @Expose
        @SerializedName("deeplink")
        var deeplink : DeeplinkModel? = null
    }
}
