/*
 * Gson fills a section's string id, name, question count, position and two time strings from JSON.
 * The getters and setters expose each field unchanged, and the JSON key _id keeps its underscore
 * in get_id and set_id.
 */
package co.valmera.app.data.model.cms.test;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One section of a CMS test, copied field by field into SectionBaseModel.
 */
public class TestSection {

    @Expose
    @SerializedName("_id")
    public String _id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("numberOfQuestions")
    public int numberOfQuestions;

    /**
     * An int position taken from JSON. This class neither sorts nor checks it, so duplicates or
     * gaps pass through.
     */
    @Expose
    @SerializedName("order")
    public int order;

    /**
     * Both timestamps stay raw strings with no parsing here, so a malformed value surfaces only
     * where it is parsed.
     */
    @Expose
    @SerializedName("createdAt")
    public String createdAt;

    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumberOfQuestions() {
        return numberOfQuestions;
    }

    public void setNumberOfQuestions(int numberOfQuestions) {
        this.numberOfQuestions = numberOfQuestions;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
