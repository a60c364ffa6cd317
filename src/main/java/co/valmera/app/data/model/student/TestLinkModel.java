/*
 * Maps a response whose "data" object describes how to open an online test: an access token, a
 * native flag, a test type, a test id and a URL. The outer class only wraps the nested TestLink,
 * and every value is read through it.
 */
package co.valmera.app.data.model.student;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestLinkModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public TestLinkModel.TestLink testLink;

    public TestLinkModel.TestLink getTestLink() {
        return testLink;
    }

    public void setTestLink(TestLinkModel.TestLink testLink) {
        this.testLink = testLink;
    }

    public class TestLink {

        @SerializedName("cmsAccessToken")
        @Expose
        public String cmsAccessToken;
        /**
         * Boxed Integer rather than int, so a missing "isNative" key leaves it null while a
         * present 0 stays 0; unboxing it without a null check throws a NullPointerException.
         */
        @SerializedName("isNative")
        @Expose
        public Integer isNative;
        @SerializedName("onlineTestType")
        @Expose
        public int onlineTestType;
        @SerializedName("testId")
        @Expose
        public String testId;
        /**
         * The JSON key is upper-case "URL", so renaming the field is harmless but the annotation
         * must keep that exact spelling.
         */
        @SerializedName("URL")
        @Expose
        public String url;

        public String getCmsAccessToken() {
            return cmsAccessToken;
        }

        public Integer getIsNative() {
            return isNative;
        }

        public int getOnlineTestType() {
            return onlineTestType;
        }

        public String getTestId() {
            return testId;
        }

        public String getUrl() {
            return url;
        }

        public void setCmsAccessToken(String cmsAccessToken) {
            this.cmsAccessToken = cmsAccessToken;
        }

        public void setIsNative(Integer isNative) {
            this.isNative = isNative;
        }

        public void setOnlineTestType(int onlineTestType) {
            this.onlineTestType = onlineTestType;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
