/*
 * Maps an add-student response whose "data" object reports rejected entries as two
 * StudentBaseModel lists, one under "duplicateStudents" and one under "invalidContacts". The outer
 * class only holds the nested AddStudentError, and callers reach both lists through it; either
 * list stays null when its key is absent from the JSON.
 */
package co.valmera.app.data.model.student;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddStudentErrorModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public AddStudentErrorModel.AddStudentError addStudentError;

    public AddStudentError getAddStudentError() {
        return addStudentError;
    }

    public void setAddStudentError(AddStudentError addStudentError) {
        this.addStudentError = addStudentError;
    }

    /**
     * Nothing here links the two lists or compares their contents or sizes.
     */
    public class AddStudentError {

        @SerializedName("duplicateStudents")
        @Expose
        public ArrayList<StudentBaseModel> duplicateStudents = null;
        @SerializedName("invalidContacts")
        @Expose
        public ArrayList<StudentBaseModel> invalidContacts = null;

        public ArrayList<StudentBaseModel> getDuplicateStudents() {
            return duplicateStudents;
        }

        public ArrayList<StudentBaseModel> getInvalidContacts() {
            return invalidContacts;
        }

        public void setDuplicateStudents(ArrayList<StudentBaseModel> duplicateStudents) {
            this.duplicateStudents = duplicateStudents;
        }

        public void setInvalidContacts(ArrayList<StudentBaseModel> invalidContacts) {
            this.invalidContacts = invalidContacts;
        }
    }
}
