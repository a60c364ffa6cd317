/*
 * Models one batch with its students, join requests, co-owner permissions, timings, attendance
 * counts, announcements and two live-session cards, filled from JSON keys on top of
 * BatchBaseModel. It also travels through Android Parcels. writeToParcel first lets BatchBaseModel
 * write its own fields, then appends students, studentRequests, batchCoownerSettings and two
 * counts, and the Parcel constructor reads them back in that order. Other fields, such as
 * liveCard, timings or faculties, are not written, so an instance rebuilt from a Parcel has them
 * null or 0.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.dynamiccards.CTAModel;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.videostore.course.Label;
import co.valmera.app.ui.base.Selectable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BatchList extends BatchBaseModel implements Selectable, Cloneable {


    /**
     * Starts at 0, but a JSON null or setCurrentStudentsCount(null) can still make it null, which
     * writeToParcel handles with a presence byte.
     */
    @Expose
    @SerializedName("currentStudentsCount")
    public Integer currentStudentsCount = 0;

    @Expose
    @SerializedName("liveCard")
    public LiveCard liveCard;

    @Expose
    @SerializedName("zoomLiveCard")
    public LiveCard zoomLiveCard;

    @Expose
    @SerializedName("students")
    public ArrayList<StudentBaseModel> students;

    @Expose
    @SerializedName("studentRequests")
    public ArrayList<StudentBaseModel> studentRequests;

    /**
     * Filled from the JSON key "batchSettings". Unlike the lists, it crosses the Parcel through
     * writeValue and readValue instead of a presence byte.
     */
    @Expose
    @SerializedName("batchSettings")
    public BatchCoownerSettings batchCoownerSettings;

    @Expose
    @SerializedName("batchTimings")
    public ArrayList<Timing> timings;

    @Expose
    @SerializedName("scoreboardSummary")
    public ScoreBoardSummary scoreboardSummary;

    /**
     * The JSON key "coowners" feeds this list, named faculties; nothing in this class derives
     * currentFacultiesCount from it or keeps the two in step.
     */
    @Expose
    @SerializedName("coowners")
    public ArrayList<BatchOwner> faculties;

    @Expose
    @SerializedName("announcement")
    public ArrayList<NoticeHistory> announcements;

    @Expose
    @SerializedName("requestedStudentsCount")
    public Integer requestedStudentsCount = 0;

    /**
     * Has no JSON key and is not parceled, so it stays 0 unless setCurrentFacultiesCount is
     * called; both constructors reset it to 0.
     */
    public Integer currentFacultiesCount = 0;

    /**
     * presentNo and absentNo come straight from JSON and are not checked against students or
     * currentStudentsCount here.
     */
    @Expose
    @SerializedName("presentNo")
    public int presentStudents;

    @Expose
    @SerializedName("absentNo")
    public int absentStudents;

    @Expose
    @SerializedName("batchStudyMaterialUrl")
    public String batchStudyMaterialUrl;

    /**
     * Delegates to the Parcel constructor, so BatchBaseModel's fields are read before this class's
     * own fields.
     */
    public static final Parcelable.Creator<BatchList> CREATOR = new Parcelable.Creator<BatchList>() {
        @Override
        public BatchList createFromParcel(Parcel parcel) {
            return new BatchList(parcel);
        }

        @Override
        public BatchList[] newArray(int size) {
            return new BatchList[size];
        }
    };

    public ScoreBoardSummary getScoreboardSummary() {
        return scoreboardSummary;
    }

    public void setScoreboardSummary(ScoreBoardSummary scoreboardSummary) {
        this.scoreboardSummary = scoreboardSummary;
    }

    public ArrayList<BatchOwner> getFaculties() {
        return faculties;
    }

    public void setFaculties(ArrayList<BatchOwner> faculties) {
        this.faculties = faculties;
    }

    public LiveCard getZoomLiveCard() {
        return zoomLiveCard;
    }

    public void setZoomLiveCard(LiveCard zoomLiveCard) {
        this.zoomLiveCard = zoomLiveCard;
    }

    public ArrayList<Timing> getTimings() {
        return timings;
    }

    public void setTimings(ArrayList<Timing> timings) {
        this.timings = timings;
    }

    public int getAbsentStudents() {
        return absentStudents;
    }

    public void setAbsentStudents(int absentStudents) {
        this.absentStudents = absentStudents;
    }

    public int getPresentStudents() {
        return presentStudents;
    }

    public void setPresentStudents(int presentStudents) {
        this.presentStudents = presentStudents;
    }

    /**
     * Static nested class with a no-arg constructor, so Gson runs the field initializers and a
     * JSON key that is missing keeps these -1 or "" defaults.
     */
    public static class LiveCard {
        @SerializedName("imageUrl")
        public String imageUrl = "";

        @SerializedName("text")
        public String text = "";

        /**
         * emblem, cta and emblem2 default to null, so unlike the string fields they need null
         * checks when their key is absent.
         */
        @SerializedName("emblem")
        public Label emblem = null;

        @SerializedName("cta")
        public CTAModel cta = null;

        /**
         * These int flags default to -1, which keeps a missing key apart from a 0 sent by the
         * server.
         */
        @SerializedName("isLiveClassEligible")
        public int isLiveClassEligible = -1;

        @SerializedName("showRechargeButton")
        public int showRechargeButton = -1;

        @SerializedName("eligibilityText")
        public String eligibilityText = "";

        @SerializedName("canEdit")
        public int canEdit = -1;

        @SerializedName("canStartnew")
        public int canStartnew = -1;

        @SerializedName("canDelete")
        public int canDelete = -1;

        /**
         * liveSessionId is a boxed Integer, so besides the -1 default a JSON null stores null, and
         * any caller that unboxes it must check for that.
         */
        @SerializedName("liveSessionId")
        public Integer liveSessionId = -1;

        @SerializedName("emblem2")
        public Label emblem2 = null;

        @SerializedName("text2")
        public String text2 = "";

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public Label getEmblem() {
            return emblem;
        }

        public CTAModel getCta() {
            return cta;
        }

        public int getIsLiveClassEligible() {
            return isLiveClassEligible;
        }

        public int getShowRechargeButton() {
            return showRechargeButton;
        }

        public String getEligibilityText() {
            return eligibilityText;
        }

        public int getCanEdit() {
            return canEdit;
        }

        public int getCanStartnew() {
            return canStartnew;
        }

        public int getCanDelete() {
            return canDelete;
        }

        public Integer getLiveSessionId() {
            return liveSessionId;
        }

        public Label getEmblem2() {
            return emblem2;
        }

        public String getText2() {
            return text2;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setEmblem(Label emblem) {
            this.emblem = emblem;
        }

        public void setCta(CTAModel cta) {
            this.cta = cta;
        }

        public void setIsLiveClassEligible(int isLiveClassEligible) {
            this.isLiveClassEligible = isLiveClassEligible;
        }

        public void setShowRechargeButton(int showRechargeButton) {
            this.showRechargeButton = showRechargeButton;
        }

        public void setEligibilityText(String eligibilityText) {
            this.eligibilityText = eligibilityText;
        }

        public void setCanEdit(int canEdit) {
            this.canEdit = canEdit;
        }

        public void setCanStartnew(int canStartnew) {
            this.canStartnew = canStartnew;
        }

        public void setCanDelete(int canDelete) {
            this.canDelete = canDelete;
        }

        public void setLiveSessionId(Integer liveSessionId) {
            this.liveSessionId = liveSessionId;
        }

        public void setEmblem2(Label emblem2) {
            this.emblem2 = emblem2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }
    }

    /**
     * Gson can build instances through this no-arg constructor, so counts absent from the JSON
     * stay 0 rather than null. The assignments repeat the field initializers.
     */
    public BatchList() {
        currentStudentsCount = 0;
        currentFacultiesCount = 0;
        requestedStudentsCount = 0;
    }

    /**
     * Must call super(parcel) first because writeToParcel writes BatchBaseModel's part first. All
     * three counts are reset to 0 here; the two student counts are then overwritten below, leaving
     * only currentFacultiesCount at 0.
     */
    public BatchList(Parcel parcel) {
        super(parcel);
        this.currentStudentsCount = 0;
        this.currentFacultiesCount = 0;
        this.requestedStudentsCount = 0;
        // A 0x01 byte means a list follows and 0x00 restores null, so an empty list and a null
        // list stay distinct across the Parcel.
        if (parcel.readByte() == 0x01) {
            this.students = new ArrayList<>();
            parcel.readList(this.students, StudentBaseModel.class.getClassLoader());
        } else {
            students = null;
        }
        if (parcel.readByte() == 0x01) {
            this.studentRequests = new ArrayList<>();
            parcel.readList(this.studentRequests, StudentBaseModel.class.getClassLoader());
        } else {
            studentRequests = null;
        }
        // readValue uses the class loader to find BatchCoownerSettings' CREATOR, and it returns
        // null when writeValue stored null.
        batchCoownerSettings = (BatchCoownerSettings) parcel.readValue(BatchCoownerSettings.class.getClassLoader());
        // The conditional reads the presence byte before readInt. A 0x00 byte gives null;
        // otherwise the next int is used, so bytes 0x01 then 25 restore 25.
        this.currentStudentsCount = parcel.readByte() == 0x00 ? null : parcel.readInt();
        this.requestedStudentsCount = parcel.readByte() == 0x00 ? null : parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BatchBaseModel's fields go first, and the Parcel constructor relies on super(parcel)
        // consuming exactly what this call writes.
        super.writeToParcel(dest, flags);
        if (students == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(students);
        }
        if (studentRequests == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(studentRequests);
        }
        // writeValue records a type tag plus the Parcelable's class and contents, or a null tag,
        // so no separate presence byte is needed.
        dest.writeValue(batchCoownerSettings);
        // Nullable Integer counts get a presence byte: null writes only 0x00, while a value such
        // as 12 writes 0x01 and then 12.
        if (currentStudentsCount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(currentStudentsCount);
        }
        if (requestedStudentsCount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(requestedStudentsCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getCurrentStudentsCount() {
        return currentStudentsCount;
    }

    public LiveCard getLiveCard() {
        return liveCard;
    }

    public ArrayList<StudentBaseModel> getStudents() {
        return students;
    }

    public ArrayList<StudentBaseModel> getStudentRequests() {
        return studentRequests;
    }

    public BatchCoownerSettings getBatchCoownerSettings() {
        return batchCoownerSettings;
    }

    public Integer getCurrentFacultiesCount() {
        return currentFacultiesCount;
    }

    public void setCurrentStudentsCount(Integer currentStudentsCount) {
        this.currentStudentsCount = currentStudentsCount;
    }

    public void setLiveCard(LiveCard liveCard) {
        this.liveCard = liveCard;
    }

    public void setStudents(ArrayList<StudentBaseModel> students) {
        this.students = students;
    }

    public void setStudentRequests(ArrayList<StudentBaseModel> studentRequests) {
        this.studentRequests = studentRequests;
    }

    public void setBatchCoownerSettings(BatchCoownerSettings batchCoownerSettings) {
        this.batchCoownerSettings = batchCoownerSettings;
    }

    public void setCurrentFacultiesCount(Integer currentFacultiesCount) {
        this.currentFacultiesCount = currentFacultiesCount;
    }

    public Integer getRequestedStudentsCount() {
        return requestedStudentsCount;
    }

    public void setRequestedStudentsCount(Integer requestedStudentsCount) {
        this.requestedStudentsCount = requestedStudentsCount;
    }

    public ArrayList<NoticeHistory> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<NoticeHistory> announcements) {
        this.announcements = announcements;
    }

    public String getBatchStudyMaterialUrl() {
        return batchStudyMaterialUrl;
    }

    public void setBatchStudyMaterialUrl(String batchStudyMaterialUrl) {
        this.batchStudyMaterialUrl = batchStudyMaterialUrl;
    }

    /**
     * Delegates to the superclass clone. Because this class implements Cloneable, a call that
     * reaches Object.clone returns a shallow copy whose lists, settings and cards are shared with
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
