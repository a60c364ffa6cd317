/*
 * Wraps a folder view of free resources. The data object holds videos as ResourceItem objects and
 * subfolders as FolderModel objects, each with its own count. Only getters are offered, so nothing
 * here changes the parsed values.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.freeresources.FolderModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeResourceV2ApiModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public FolderResourceDataModel data;

    /**
     * FolderResourceDataModel is an inner, non-static class, so code that builds one directly
     * needs an enclosing FreeResourceV2ApiModel.
     */
    public class FolderResourceDataModel {

        @SerializedName("videos")
        @Expose
        public ArrayList<ResourceItem> videos;

        @SerializedName("folders")
        @Expose
        public ArrayList<FolderModel> folders;

        /**
         * foldersCount and videoCount come from the JSON and are not derived from the lists, so
         * they need not match folders.size() or videos.size().
         */
        @SerializedName("foldersCount")
        @Expose
        public int foldersCount;

        @SerializedName("videoCount")
        @Expose
        public int videoCount;

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public int getFoldersCount() {
            return foldersCount;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public ArrayList<ResourceItem> getVideos() {
            return videos;
        }
    }

    public FolderResourceDataModel getData() {
        return data;
    }
}
