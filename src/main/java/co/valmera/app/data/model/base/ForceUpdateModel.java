/*
 * Maps an app-update response's "data" object to a ForceUpdate holding the prompt's title and
 * message, a version string, an int read from "update", and two booleans for forced and in-app
 * updates. Any field missing from the JSON keeps the Java default: null for strings, 0 for the int
 * and false for the booleans.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForceUpdateModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public ForceUpdate forceUpdate;

    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(ForceUpdate forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public class ForceUpdate {

        @SerializedName("message")
        @Expose
        public String message;

        @SerializedName("title")
        @Expose
        public String title;

        /**
         * The JSON key "version" lands in versionName as a string; nothing here compares it
         * numerically against the installed version.
         */
        @SerializedName("version")
        @Expose
        public String versionName;

        /**
         * Read from the JSON key "update"; this class attaches no meaning to its values and only
         * passes the int through.
         */
        @SerializedName("update")
        @Expose
        public int toUpdate;

        /**
         * Gson fills this by field name; its setter is called setForceUpdate, which is a different
         * method from the outer class's setForceUpdate(ForceUpdate).
         */
        @SerializedName("isForceUpdate")
        @Expose
        public boolean isForceUpdate;

        /**
         * Stays false when the server omits the key.
         */
        @SerializedName("enableInAppUpdate")
        @Expose
        public boolean enableInAppUpdate;

        public String getMessage() {
            return message;
        }

        public boolean isEnableInAppUpdate() {
            return enableInAppUpdate;
        }

        public String getTitle() {
            return title;
        }

        public int getToUpdate() {
            return toUpdate;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public void setEnableInAppUpdate(boolean enableInAppUpdate) {
            this.enableInAppUpdate = enableInAppUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            isForceUpdate = forceUpdate;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToUpdate(int toUpdate) {
            this.toUpdate = toUpdate;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
