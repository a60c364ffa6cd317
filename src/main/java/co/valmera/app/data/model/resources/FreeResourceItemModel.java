/*
 * Wraps a page of free resources in a response. The data object becomes the inner FreeResource,
 * whose list array is read into ResourceItem objects and whose totalCount is kept beside it.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeResourceItemModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public FreeResource freeResource;

    public FreeResource getFreeResource() {
        return freeResource;
    }

    public void setFreeResource(FreeResource freeResource) {
        this.freeResource = freeResource;
    }

    /**
     * FreeResource is an inner, non-static class, so building one directly needs an enclosing
     * FreeResourceItemModel.
     */
    public class FreeResource {

        @SerializedName("list")
        @Expose
        public ArrayList<ResourceItem> resourceItems;

        /**
         * The count is stored as sent, not computed from resourceItems, so the two can differ.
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
