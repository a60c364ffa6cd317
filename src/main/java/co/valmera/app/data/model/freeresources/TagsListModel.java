/*
 * Decodes a tags response: "data" becomes a TagsList, whose "list" array is read into NameId
 * entries.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagsListModel extends BaseResponseModel {
    @SerializedName("data")
    @Expose
    public TagsList tagsList;

    public TagsList getTagsList() {
        return tagsList;
    }

    public void setTagsList(TagsList tagsList) {
        this.tagsList = tagsList;
    }

    public class TagsList{
        /**
         * Stays null when "list" is absent, while an empty JSON array gives an empty list.
         */
        @SerializedName("list")
        @Expose
        public ArrayList<NameId> list;

        public ArrayList<NameId> getList() {
            return list;
        }

        public void setList(ArrayList<NameId> list) {
            this.list = list;
        }
    }
}
