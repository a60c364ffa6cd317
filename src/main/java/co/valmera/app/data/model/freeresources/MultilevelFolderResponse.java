/*
 * Decodes the contents of one folder level. The "data" object becomes a MultilevelFolder carrying
 * the subfolders, the attachments, a count for each, and a StudyMaterialModel read from
 * "studyMaterialUrl". The lists and the counts arrive separately from the JSON, and no method here
 * checks one against the other.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.Attachment;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultilevelFolderResponse extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public MultilevelFolder multilevelFolder;

    public MultilevelFolder getMultilevelFolder() {
        return this.multilevelFolder;
    }

    public class MultilevelFolder{
        @SerializedName("folders")
        @Expose
        public ArrayList<FolderModel> folders;

        /**
         * Starts at 0 and is replaced only by a "foldersCount" value in the JSON. It is not
         * derived from the size of folders.
         */
        @SerializedName("foldersCount")
        @Expose
        public int foldersCount = 0;

        @SerializedName("attachments")
        @Expose
        public ArrayList<Attachment> attachments;

        /**
         * Same rule as foldersCount: it stays 0 until the JSON supplies "attachmentsCount".
         */
        @SerializedName("attachmentsCount")
        @Expose
        public int attachmentsCount = 0;

        /**
         * Decoded into a StudyMaterialModel object rather than a plain string.
         */
        @SerializedName("studyMaterialUrl")
        @Expose
        public StudyMaterialModel studyMaterialUrl;

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }

        public int getAttachmentsCount() {
            return attachmentsCount;
        }

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public int getFoldersCount() {
            return foldersCount;
        }

        public StudyMaterialModel getStudyMaterialUrl() {
            return studyMaterialUrl;
        }

        public void setAttachments(ArrayList<Attachment> attachments) {
            this.attachments = attachments;
        }

        public void setAttachmentsCount(int attachmentsCount) {
            this.attachmentsCount = attachmentsCount;
        }

        public void setFolders(ArrayList<FolderModel> folders) {
            this.folders = folders;
        }

        public void setFoldersCount(int foldersCount) {
            this.foldersCount = foldersCount;
        }

        public void setStudyMaterialUrl(StudyMaterialModel studyMaterialUrl) {
            this.studyMaterialUrl = studyMaterialUrl;
        }
    }

}
