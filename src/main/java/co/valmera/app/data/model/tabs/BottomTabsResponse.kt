/*
 * Wraps a response whose data object Gson parses into the inner class, which holds the tab list
 * and a subscription card.
 */
package co.valmera.app.data.model.tabs

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BottomTabsResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: NameIdV2Model? = null

    inner class NameIdV2Model {
        @Expose
        @SerializedName("tabs")
        var tabs: java.util.ArrayList<BottomTabs>? = null
            /**
             * With a private setter, callers can read the list but only Gson's reflection fills
             * it.
             */
            private set

        @Expose
        @SerializedName("subscription")
        var subscription: FixedModel? = null
    }
}
