/*
 * Maps one YouTube video entry read with Gson. contentDetails gives the duration and licence flag,
 * and snippet gives the title, description, thumbnails and live broadcast state. Each nested class
 * is inner and non-static, so building one directly needs an enclosing instance.
 * LIVE_VIDEO_OPTIONS names the two liveBroadcastContent strings this code knows, live and none.
 */
package co.valmera.app.data.model.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YoutubeItem {

    public class ContentDetails {

        /**
         * Kept as the raw response string; nothing here converts it into a length of time.
         */
        @SerializedName("duration")
        @Expose
        public String duration;

        @SerializedName("licensedContent")
        @Expose
        public boolean licensedContent;

        public String getDuration() {
            return duration;
        }

        public boolean isLicensedContent() {
            return licensedContent;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setLicensedContent(boolean licensedContent) {
            this.licensedContent = licensedContent;
        }
    }

    public class Thumbnails {
        @SerializedName("default")
        @Expose
        public Thumbnail defaultVal;

        @SerializedName("medium")
        @Expose
        public Thumbnail mediumVal;

        @SerializedName("high")
        @Expose
        public Thumbnail highVal;

        public Thumbnail getDefaultVal() {
            return defaultVal;
        }

        public Thumbnail getHighVal() {
            return highVal;
        }

        public Thumbnail getMediumVal() {
            return mediumVal;
        }

        public void setDefaultVal(Thumbnail aDefault) {
            defaultVal = aDefault;
        }

        public void setHighVal(Thumbnail high) {
            this.highVal = high;
        }

        public void setMediumVal(Thumbnail medium) {
            this.mediumVal = medium;
        }
    }

    /**
     * Only url is read from each thumbnail object, and Gson ignores the object's other keys.
     */
    public class Thumbnail {
        @SerializedName("url")
        @Expose
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class Snippet {

        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("description")
        @Expose
        public String description;

        @SerializedName("thumbnails")
        @Expose
        public Thumbnails thumbnails;

        /**
         * Stays a plain string. It is matched to LIVE_VIDEO_OPTIONS by comparing it with
         * getValue(); for example, "live" equals LIVE.getValue().
         */
        @SerializedName("liveBroadcastContent")
        @Expose
        public String liveBroadcastContent;

        public String getDescription() {
            return description;
        }

        public String getLiveBroadcastContent() {
            return liveBroadcastContent;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLiveBroadcastContent(String liveBroadcastContent) {
            this.liveBroadcastContent = liveBroadcastContent;
        }

        public void setThumbnails(Thumbnails thumbnails) {
            this.thumbnails = thumbnails;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Maps each option to its response string, so LIVE gives "live" and NOT_LIVE gives "none".
     * name() returns LIVE or NOT_LIVE instead, so comparisons with response text must use value.
     */
    public enum LIVE_VIDEO_OPTIONS {
        LIVE("live"),
        NOT_LIVE("none");

        public String value;

        LIVE_VIDEO_OPTIONS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A missing contentDetails or snippet key leaves that field null. Reading
     * snippet.thumbnails.highVal.url passes through three objects, and any of them may be null.
     */
    @SerializedName("contentDetails")
    @Expose
    public ContentDetails contentDetails;

    @SerializedName("snippet")
    @Expose
    public Snippet snippet;

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }
}
