/*
 * Describes one resource entry read from JSON. It holds an id, title, type, url and key; who
 * created the entry and when; a thumbnail, tags and a duration; and live and hidden flags.
 * FreeResourceItemModel, FreeResourceV2ApiModel and ResourceItemModel each read their item lists
 * into this type. Each getter returns its field and each setter replaces it, with nothing checked
 * or derived.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceItem {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("key")
    @Expose
    public String key;

    @SerializedName("createdBy")
    @Expose
    public int createdBy;

    @SerializedName("createdByName")
    @Expose
    public String createdByName;

    /**
     * createdAt and duration stay as the server's strings, and nothing here parses them into dates
     * or numbers.
     */
    @SerializedName("createdAt")
    @Expose
    public String createdAt;

    /**
     * speedControl, isLive and isHidden are ints, not booleans. Each keeps whatever number the
     * JSON holds, and a missing key leaves 0.
     */
    @SerializedName("speedControl")
    @Expose
    public int speedControl;

    @SerializedName("thumbnailUrl")
    @Expose
    public String thumbnailUrl;

    /**
     * tags is null, not empty, when its key is absent. getTags returns this same list, so a caller
     * that edits the returned list changes this item.
     */
    @SerializedName("tags")
    @Expose
    public ArrayList<NameId> tags;

    @SerializedName("duration")
    @Expose
    public String duration;

    @SerializedName("isLive")
    @Expose
    public int isLive;

    @SerializedName("isHidden")
    @Expose
    public int isHidden;

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public int getIsLive() {
        return isLive;
    }

    public String getKey() {
        return key;
    }

    public int getSpeedControl() {
        return speedControl;
    }

    public ArrayList<NameId> getTags() {
        return tags;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSpeedControl(int speedControl) {
        this.speedControl = speedControl;
    }

    public void setTags(ArrayList<NameId> tags) {
        this.tags = tags;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
