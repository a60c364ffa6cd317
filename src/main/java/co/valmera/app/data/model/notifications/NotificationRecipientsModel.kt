/*
 * Gson model for notification recipient options. It groups RecipientModel lists by course, batch
 * and app downloads under "data" and then "responseData".
 */
package co.valmera.app.data.model.notifications

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationRecipientsModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: NotificationData? = null

    /**
     * Declared inner, so each NotificationData holds a reference to its enclosing
     * NotificationRecipientsModel, and each NotificationDataArray holds one to its
     * NotificationData.
     */
    inner class NotificationData {

        @Expose
        @SerializedName("responseData")
        var responseData: NotificationDataArray? = null

        inner class NotificationDataArray {
            /**
             * Each list is nullable and stays null when its key is absent.
             */
            @Expose
            @SerializedName("courseData")
            var courseData: ArrayList<RecipientModel>? = null

            @Expose
            @SerializedName("batchData")
            var batchData: ArrayList<RecipientModel>? = null

            @Expose
            @SerializedName("appDownloads")
            var appDownloads: ArrayList<RecipientModel>? = null

        }
    }
}
