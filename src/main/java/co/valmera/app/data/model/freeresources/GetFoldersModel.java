/*
 * Decodes a folder listing response, on top of whatever BaseResponseModel maps. The "data" object
 * becomes a FoldersData that holds the folder list and a count.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFoldersModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public FoldersData foldersData;

    public FoldersData getFoldersData() {
        return this.foldersData;
    }

    public void setFoldersData(FoldersData foldersData) {
        this.foldersData = foldersData;
    }

    public class FoldersData{
        /**
         * Bound to the "foldersCount" key, not "totalCount". It is taken as sent and never
         * computed from foldersList, so the two can disagree.
         */
        @SerializedName("foldersCount")
        @Expose
        public int totalCount;

        @SerializedName("folders")
        @Expose
        public ArrayList<FolderModel> foldersList;

        public ArrayList<FolderModel> getFoldersList() {
            return foldersList;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setFoldersList(ArrayList<FolderModel> foldersList) {
            this.foldersList = foldersList;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
