/*
 * Holds one history entry for an enquiry, with a message text, a title, its creator and an
 * assignee, mapped by Gson from JSON keys of the same names. Most setters return this so calls can
 * be chained.
 */
package co.valmera.app.data.model.enquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryHistory {
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("enquiryId")
    @Expose
    public int enquiryId;

    @SerializedName("messageText")
    @Expose
    public String messageText;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("createdBy")
    @Expose
    public int createdBy;

    @SerializedName("assignee")
    @Expose
    public String assignee;

    @SerializedName("createdAt")
    @Expose
    public String createdAt;

    public int getId() {
        return id;
    }

    /**
     * Returns this, so setters can be chained, as in new EnquiryHistory().setId(1).setTitle(t).
     */
    public EnquiryHistory setId(int id) {
        this.id = id;
        return this;
    }

    public int getEnquiryId() {
        return enquiryId;
    }

    public EnquiryHistory setEnquiryId(int enquiryId) {
        this.enquiryId = enquiryId;
        return this;
    }

    public String getMessageText() {
        return messageText;
    }

    public EnquiryHistory setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public EnquiryHistory setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public EnquiryHistory setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public String getAssignee() {
        return assignee;
    }

    /**
     * Unlike the other setters this returns void, so it must end a chain or stand as its own
     * statement.
     */
    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public EnquiryHistory setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        return this;
    }
}
