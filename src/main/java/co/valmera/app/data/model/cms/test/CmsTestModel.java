/*
 * Gson reads the reply's data object into a Test, which inherits the common test fields from
 * TestBaseModel and adds two lists, sections and questions. Questions and sections arrive as
 * separate flat lists, and a question refers to its section only through sectionId.
 */
package co.valmera.app.data.model.cms.test;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.cms.base.TestBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The CMS's answer to a test by its id: the test, its sections and its questions (without their
 * right options).
 */
public class CmsTestModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public Test test;

    public static class Test extends TestBaseModel {

        @Expose
        @SerializedName("sections")
        public List<TestSection> sections;

        @Expose
        @SerializedName("questions")
        public List<Question> questions;
    }

    /** One question, in the section of sectionId: an optional paragraph, its text and options. */
    public static class Question {

        @Expose
        @SerializedName("_id")
        public String _id;

        @Expose
        @SerializedName("sectionId")
        public String sectionId;

        @Expose
        @SerializedName("paragraph")
        public String paragraph;

        @Expose
        @SerializedName("text")
        public String text;

        /**
         * Plain strings kept in JSON order; Gson leaves the list null if the key is missing.
         */
        @Expose
        @SerializedName("options")
        public List<String> options;
    }
}
