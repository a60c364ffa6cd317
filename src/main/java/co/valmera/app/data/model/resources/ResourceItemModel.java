/*
 * Wraps a list of resources in a response. The data object becomes the inner ResourceData, which
 * reads the resources array into ResourceItem objects and keeps the server's totalCount.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceItemModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public ResourceData resourceData;

    public ResourceData getResourceData() {
        return resourceData;
    }

    public void setResourceData(ResourceData resourceData) {
        this.resourceData = resourceData;
    }

    public class ResourceData {

        /**
         * Read from the resources key, whereas FreeResourceItemModel reads its items from list.
         * Parsing one model's JSON with the other model leaves this list null.
         */
        @SerializedName("resources")
        @Expose
        public ArrayList<ResourceItem> resourceItems;

        /**
         * Stored as sent, not counted from resourceItems.
         */
        @SerializedName("totalCount")
        @Expose
        public int totalCount;

        public ArrayList<ResourceItem> getResourceItems() {
            return resourceItems;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setResourceItems(ArrayList<ResourceItem> resourceItems) {
            this.resourceItems = resourceItems;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
