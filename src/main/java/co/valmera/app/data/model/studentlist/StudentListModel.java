/*
 * Maps a student list response whose "data" object carries StudentBaseModel entries together with
 * total, active and inactive counts and an alert message about the student limit. The outer class
 * only wraps the nested StudentList, and all values are read through it. The counts are separate
 * fields, so none is computed from the size of the list.
 */
package co.valmera.app.data.model.studentlist;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentListModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public StudentList studentsList;

    public StudentList getStudentsList() {
        return studentsList;
    }

    public void setStudentsList(StudentList studentsList) {
        this.studentsList = studentsList;
    }

    public class StudentList {

        /**
         * Starts at -1 rather than 0 when the initialiser runs, so a reader can tell an unset
         * value apart from a real count of zero; inactiveStudentsCount follows the same rule.
         */
        @SerializedName("activeStudentsCount")
        @Expose
        public int activeStudentsCount =-1;
        @SerializedName("inactiveStudentsCount")
        @Expose
        public int inactiveStudentsCount =-1;

        /**
         * Has a getter but no setter in this class, so it is set by deserialisation or direct
         * field access.
         */
        @SerializedName("maxStudentAlertMsg")
        @Expose
        public String maxStudentAlertMsg;
        @SerializedName("students")
        @Expose
        public ArrayList<StudentBaseModel> students;
        @SerializedName("studentsCount")
        @Expose
        public int studentsCount;

        public int getActiveStudentsCount() {
            return activeStudentsCount;
        }

        public int getInactiveStudentsCount() {
            return inactiveStudentsCount;
        }

        public String getMaxStudentAlertMsg() {
            return maxStudentAlertMsg;
        }

        public ArrayList<StudentBaseModel> getStudents() {
            return students;
        }

        public int getStudentsCount() {
            return studentsCount;
        }

        public void setActiveStudentsCount(int activeStudentsCount) {
            this.activeStudentsCount = activeStudentsCount;
        }

        public void setInactiveStudentsCount(int inactiveStudentsCount) {
            this.inactiveStudentsCount = inactiveStudentsCount;
        }

        public void setStudents(ArrayList<StudentBaseModel> students) {
            this.students = students;
        }

        public void setStudentsCount(int studentsCount) {
            this.studentsCount = studentsCount;
        }
    }
}
