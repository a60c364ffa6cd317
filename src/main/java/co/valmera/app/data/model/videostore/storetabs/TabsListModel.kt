/*
 * Maps a base response whose data object holds the list of store tabs.
 */
package co.valmera.app.data.model.videostore.storetabs

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TabsListModel(

        @SerializedName(value = "data")
        @Expose
        var tabsData: TabsData,

        ) : BaseResponseModel() {
    /**
     * Matches the object under "data"; its tabs array is read as TabModel entries.
     */
    data class  TabsData(

            @SerializedName(value = "tabs")
            @Expose
            var tabs:ArrayList<TabModel>,
    )
}
