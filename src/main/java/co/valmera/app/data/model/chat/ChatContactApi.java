/*
 * Gson mapping for a contact entry that pairs a student with a parent: each side has a user id, a
 * name and an image URL, plus a shared batchNames string. Every field has a getter and setter that
 * perform no conversion. It carries more fields than ChatContact, which has only one userId, name
 * and imageUrl.
 */
package co.valmera.app.data.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatContactApi {

    @Expose
    @SerializedName("batchNames")
    public String batchNames;

    @Expose
    @SerializedName("parentImageUrl")
    public String parentImageUrl;

    @Expose
    @SerializedName("parentName")
    public String parentName;

    /**
     * The three int ids (parentUserId, studentId, studentUserId) default to 0 when their key is
     * missing from the JSON, so a 0 may mean either a missing id or a real zero.
     */
    @Expose
    @SerializedName("parentUserId")
    public int parentUserId;

    @Expose
    @SerializedName("studentId")
    public int   studentId;

    @Expose
    @SerializedName("studentImageUrl")
    public String studentImageUrl;

    @Expose
    @SerializedName("studentUserId")
    public int    studentUserId;

    /**
     * The student's name comes from "studentUserName" and the parent's from "parentName"; the key
     * patterns on the two sides do not match.
     */
    @Expose
    @SerializedName("studentUserName")
    public String studentUserName;

    public String getBatchNames() {
        return batchNames;
    }

    public String getParentImageUrl() {
        return parentImageUrl;
    }

    public String getParentName() {
        return parentName;
    }

    public int getParentUserId() {
        return parentUserId;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public int getStudentUserId() {
        return studentUserId;
    }

    public String getStudentUserName() {
        return studentUserName;
    }

    public void setBatchNames(String batchNames) {
        this.batchNames = batchNames;
    }

    public void setParentImageUrl(String parentImageUrl) {
        this.parentImageUrl = parentImageUrl;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentUserId(int parentUserId) {
        this.parentUserId = parentUserId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public void setStudentUserId(int studentUserId) {
        this.studentUserId = studentUserId;
    }

    public void setStudentUserName(String studentUserName) {
        this.studentUserName = studentUserName;
    }
}
