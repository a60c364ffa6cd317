/*
 * Holds one folder record decoded from a JSON response by Gson. Each field is bound to the key
 * named in its @SerializedName annotation. The getters and setters only read or assign the public
 * fields, with no copying, validation or parsing, so callers can use the fields directly with the
 * same effect.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderModel {

    /**
     * Creation and modification times are kept as the raw JSON strings, and nothing here parses
     * them.
     */
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("createdBy")
    @Expose
    public int createdBy;
    @SerializedName("createdByName")
    @Expose
    public String createdByName;
    @SerializedName("id")
    @Expose
    public int id;
    /**
     * Holds the integer exactly as sent rather than a boolean, so any nonzero value passes through
     * unchanged.
     */
    @SerializedName("isActive")
    @Expose
    public int isActive;
    @SerializedName("modifiedAt")
    @Expose
    public String modifiedAt;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("orgId")
    @Expose
    public int orgId;
    /**
     * Stays null when the JSON has no "tags" key. getTags hands back this same list object, so
     * changes made to it show in the model.
     */
    @SerializedName("tags")
    @Expose
    public ArrayList<NameId> tags;

    public String getCreatedAt() {
        return this.createdAt;
    }

    public int getCreatedBy() {
        return this.createdBy;
    }

    public String getCreatedByName() {
        return this.createdByName;
    }

    public int getId() {
        return this.id;
    }

    public int getIsActive() {
        return this.isActive;
    }

    public String getModifiedAt() {
        return this.modifiedAt;
    }

    public String getName() {
        return this.name;
    }

    public int getOrgId() {
        return this.orgId;
    }

    public ArrayList<NameId> getTags() {
        return this.tags;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setTags(ArrayList<NameId> tags) {
        this.tags = tags;
    }
}
