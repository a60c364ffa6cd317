/*
 * Maps the folder-detail reply. The base response fields come from BaseResponseModel, and the
 * folder sits under the JSON key data with its id, name, tag list and attachment list.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.notices.history.Attachment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One study material folder with its files, under "data".
 */
public class FolderDetailModel extends BaseResponseModel {

    /**
     * Stays null when the reply has no data key, so callers of getFolderDetail() must check it
     * before reading.
     */
    @SerializedName("data")
    public FolderDetail folderDetail;

    public FolderDetail getFolderDetail() {
        return folderDetail;
    }

    public static class FolderDetail {

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        /**
         * Gson keeps these empty-list initializers when the key is missing, because FolderDetail
         * has an implicit no-arg constructor. An explicit JSON null still replaces the list with
         * null.
         */
        @SerializedName("tags")
        public ArrayList<NameId> tags = new ArrayList<>();

        @SerializedName("attachments")
        public ArrayList<Attachment> attachments = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<NameId> getTags() {
            return tags;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }
    }
}
