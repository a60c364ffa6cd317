/*
 * Holds the parsed reply for a batch's settings. Gson maps the response's "data" object onto
 * BatchSettings, which carries the owner and co-owner lists, a settings list and a
 * BatchSettingInfo block. BatchSettingInfo is a static nested class whose fields start at -1 or
 * "", so a block built through its no-argument constructor has values for keys the server omits.
 * The classes only store values, and no method here validates or transforms them.
 */
package co.valmera.app.data.model.batch.settings;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchSettingsModel extends BaseResponseModel {
    /**
     * Read from the key "data". A reply without that key leaves batchSettings null.
     */
    @SerializedName("data")
    @Expose
    public BatchSettings batchSettings;

    public BatchSettings getBatchSettings() {
        return batchSettings;
    }

    public void setBatchSettings(BatchSettings batchSettings) {
        this.batchSettings = batchSettings;
    }

    /**
     * Inner class for the payload. Its lists have no initialiser, so a missing key leaves a list
     * null, not empty.
     */
    public class BatchSettings {
        /**
         * The plural key "owners" fills the singular field owner, and "coowners" fills cowners.
         * Gson goes by the keys, so they must stay as written.
         */
        @SerializedName("owners")
        @Expose
        public ArrayList<BatchOwner> owner;
        @SerializedName("coowners")
        @Expose
        public ArrayList<BatchOwner> cowners;
        @SerializedName("settings")
        @Expose
        public ArrayList<BatchCoownerSettingsModel> batchCoownerSettings;

        /**
         * Uses the fully qualified name of the static nested BatchSettingInfo below. The field
         * starts null and stays null if "info" is absent.
         */
        @SerializedName("info")
        @Expose
        public co.valmera.app.data.model.batch.settings.BatchSettingsModel.BatchSettingInfo info = null;

        public ArrayList<BatchOwner> getOwner() {
            return owner;
        }

        public void setOwner(ArrayList<BatchOwner> owner) {
            this.owner = owner;
        }

        public ArrayList<BatchOwner> getCowners() {
            return cowners;
        }

        public void setCowners(ArrayList<BatchOwner> cowners) {
            this.cowners = cowners;
        }

        public ArrayList<BatchCoownerSettingsModel> getBatchCoownerSettings() {
            return batchCoownerSettings;
        }

        public void setBatchCoownerSettings(ArrayList<BatchCoownerSettingsModel> batchCoownerSettings) {
            this.batchCoownerSettings = batchCoownerSettings;
        }

        public co.valmera.app.data.model.batch.settings.BatchSettingsModel.BatchSettingInfo getInfo() {
            return info;
        }

        public void setInfo(co.valmera.app.data.model.batch.settings.BatchSettingsModel.BatchSettingInfo info) {
            this.info = info;
        }
    }

    /**
     * The -1 and "" defaults mark values the server did not send. An explicit JSON null still
     * replaces a String default with null, because String fields are references.
     */
    public static class BatchSettingInfo {
        @SerializedName("batchId")
        @Expose
        public int batchId = -1;
        @SerializedName("batchCode")
        @Expose
        public String batchCode = "";
        @SerializedName("batchName")
        @Expose
        public String batchName = "";
        @SerializedName("imageUrl")
        @Expose
        public String imageUrl = "";
        @SerializedName("createdDate")
        @Expose
        public String createdDate = "";
        @SerializedName("name")
        @Expose
        public String name = "";

        /**
         * batchType and isArchive are int codes rather than enums or booleans, with -1 as the
         * local "not received" value.
         */
        @SerializedName("batchType")
        @Expose
        public int batchType = -1;
        @SerializedName("isArchive")
        @Expose
        public int isArchive = -1;

        public int getBatchId() {
            return batchId;
        }

        public void setBatchId(int batchId) {
            this.batchId = batchId;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        public String getBatchName() {
            return batchName;
        }

        public void setBatchName(String batchName) {
            this.batchName = batchName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBatchType() {
            return batchType;
        }

        public void setBatchType(int batchType) {
            this.batchType = batchType;
        }

        public int getIsArchive() {
            return isArchive;
        }

        public void setIsArchive(int isArchive) {
            this.isArchive = isArchive;
        }


    }
}
