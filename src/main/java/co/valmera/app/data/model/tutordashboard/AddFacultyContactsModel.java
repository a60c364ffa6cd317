/*
 * Reads the "data" object of a faculty-contacts response into three lists, keyed invalidContacts,
 * duplicateTutors and coownersDataAddedNow. The first two hold TutorBaseModel entries and the last
 * holds NameId entries. Unlike the other response wrappers here, it does not extend
 * BaseResponseModel, so it has no fields beyond this data object.
 */
package co.valmera.app.data.model.tutordashboard;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TutorBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddFacultyContactsModel {

    @SerializedName("data")
    @Expose
    public AddFacultyError addFacultyError;

    public AddFacultyError getAddFacultyError() {
        return addFacultyError;
    }

    public void setAddFacultyError(AddFacultyError addFacultyError) {
        this.addFacultyError = addFacultyError;
    }

    /**
     * Inner and not static, so building one in code needs an enclosing instance, as in model.new
     * AddFacultyError().
     */
    public class AddFacultyError{

        @SerializedName("invalidContacts")
        @Expose
        public ArrayList<TutorBaseModel> invalidContacts;

        /**
         * Mapped from the key "duplicateTutors", while the field and its accessors say "Faculty".
         * Only the annotation string has to match the JSON.
         */
        @SerializedName("duplicateTutors")
        @Expose
        public ArrayList<TutorBaseModel> duplicateFaculty;
        @SerializedName("coownersDataAddedNow")
        @Expose
        public ArrayList<NameId> coownersDataAddedNow;

        public ArrayList<NameId> getCoownersDataAddedNow() {
            return coownersDataAddedNow;
        }

        public ArrayList<TutorBaseModel> getDuplicateFaculty() {
            return duplicateFaculty;
        }

        public ArrayList<TutorBaseModel> getInvalidContacts() {
            return invalidContacts;
        }

        public void setCoownersDataAddedNow(ArrayList<NameId> coownersDataAddedNow) {
            this.coownersDataAddedNow = coownersDataAddedNow;
        }

        public void setDuplicateFaculty(ArrayList<TutorBaseModel> duplicateFaculty) {
            this.duplicateFaculty = duplicateFaculty;
        }

        public void setInvalidContacts(ArrayList<TutorBaseModel> invalidContacts) {
            this.invalidContacts = invalidContacts;
        }
    }

}
