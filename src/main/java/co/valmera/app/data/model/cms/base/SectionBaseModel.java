/*
 * Describes a test section: the id and name from CmsNameId plus question count, display order and
 * timestamp strings, all read from JSON by Gson. One constructor copies these values from a
 * TestSection. compareTo sorts sections by their order field. The Parcel constructor restores only
 * the inherited id and name.
 */
package co.valmera.app.data.model.cms.base;

import android.os.Parcel;

import co.valmera.app.data.model.cms.test.TestSection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionBaseModel extends CmsNameId implements Comparable<SectionBaseModel> {

    @Expose
    @SerializedName("numberOfQuestions")
    public int numberOfQuestions;

    @Expose
    @SerializedName("order")
    public int order;

    @Expose
    @SerializedName("createdAt")
    public String createdAt;

    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;

    public SectionBaseModel() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getNumberOfQuestions() {
        return numberOfQuestions;
    }

    public int getOrder() {
        return order;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setNumberOfQuestions(int numberOfQuestions) {
        this.numberOfQuestions = numberOfQuestions;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Copies each field from the given TestSection through its getters; a null section throws
     * before anything is set.
     */
    public SectionBaseModel(TestSection section) {
        this.set_id(section.get_id());
        this.setName(section.getName());
        this.numberOfQuestions = section.getNumberOfQuestions();
        this.order = section.getOrder();
        this.createdAt = section.getCreatedAt();
        this.updatedAt = section.getUpdatedAt();
    }

    @Override
    public int compareTo(SectionBaseModel model2) {
        // Ascending by order: a section with order 2 compared with one of order 5 gives a negative
        // result, so sorting places it first. Integer.compare avoids the overflow a subtraction
        // could hit at extreme values.
        return Integer.compare(this.getOrder(), model2.getOrder());
    }

    /**
     * Only _id and name are restored; numberOfQuestions and order stay 0, and createdAt and
     * updatedAt stay null.
     */
    public SectionBaseModel(Parcel in) {
        super(in);
    }
}
