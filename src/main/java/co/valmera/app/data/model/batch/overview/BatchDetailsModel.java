/*
 * Holds the parsed reply for a batch overview. Gson maps the response's "data" object onto
 * BatchDetails, which carries the student list, two live-class cards, the timings, the
 * announcements and the head counts. LiveCard is a static nested class used for both the regular
 * card and the Zoom card. Its fields start with non-null sentinel defaults, so a card built
 * through its no-argument constructor has usable values for keys the server leaves out. Everything
 * else is public fields with getter and setter pairs, and no method computes or checks anything.
 */
package co.valmera.app.data.model.batch.overview;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.dynamiccards.CTAModel;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.videostore.course.Label;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchDetailsModel extends BaseResponseModel {
    /**
     * The JSON key is "data", and Gson matches on this annotation rather than on the Java name, so
     * keep it if the field is renamed. A reply without "data" leaves this field null, so callers
     * of getBatchDetails must check for null.
     */
    @SerializedName("data")
    @Expose
    public BatchDetails batchDetails;

    public BatchDetails getBatchDetails() {
        return batchDetails;
    }

    public void setBatchDetails(BatchDetails batchDetails) {
        this.batchDetails = batchDetails;
    }

    /**
     * Inner (non-static) class that holds the payload. None of its fields has an initialiser, so a
     * list missing from the JSON stays null rather than empty, and a missing count stays 0.
     */
    public class BatchDetails {
        @SerializedName("students")
        @Expose
        public ArrayList<StudentBaseModel> students;
        @SerializedName("liveCard")
        @Expose
        public LiveCard liveCard;
        /**
         * Has the same LiveCard shape as liveCard but is parsed independently, so either card can
         * be null while the other is present.
         */
        @SerializedName("zoomLiveCard")
        @Expose
        public LiveCard zoomLiveCard;
        @SerializedName("batchStudyMaterialUrl")
        @Expose
        public String batchStudyMaterialUrl;
        @SerializedName("timings")
        @Expose
        public ArrayList<Timing> timings;
        /**
         * The singular JSON key "announcement" fills the plural Java field, so the wire name must
         * stay exactly as written.
         */
        @SerializedName("announcement")
        @Expose
        public ArrayList<NoticeHistory> announcements;
        @SerializedName("currentStudentsCount")
        @Expose
        public int currentStudentsCount;
        /**
         * This count and the next two have Java names that differ from their keys
         * ("requestedStudentsCount", "presentNo", "absentNo"). The getters and setters use the
         * Java names, while Gson reads the keys.
         */
        @SerializedName("requestedStudentsCount")
        @Expose
        public int requestedStudents;
        @SerializedName("presentNo")
        @Expose
        public int presentStudents;
        @SerializedName("absentNo")
        @Expose
        public int absentStudents;

        public LiveCard getZoomLiveCard() {
            return zoomLiveCard;
        }

        public void setZoomLiveCard(LiveCard zoomLiveCard) {
            this.zoomLiveCard = zoomLiveCard;
        }

        public LiveCard getLiveCard() {
            return liveCard;
        }

        public void setLiveCard(LiveCard liveCard) {
            this.liveCard = liveCard;
        }

        public ArrayList<StudentBaseModel> getStudents() {
            return students;
        }

        public void setStudents(ArrayList<StudentBaseModel> students) {
            this.students = students;
        }

        public ArrayList<Timing> getTimings() {
            return timings;
        }

        public ArrayList<NoticeHistory> getAnnouncements() {
            return announcements;
        }

        public int getCurrentStudentsCount() {
            return currentStudentsCount;
        }

        public int getPresentStudents() {
            return presentStudents;
        }

        public int getAbsentStudents() {
            return absentStudents;
        }

        public String getBatchStudyMaterialUrl() {
            return batchStudyMaterialUrl;
        }

        public int getRequestedStudents() {
            return requestedStudents;
        }

        public void setTimings(ArrayList<Timing> timings) {
            this.timings = timings;
        }

        public void setAnnouncements(ArrayList<NoticeHistory> announcements) {
            this.announcements = announcements;
        }

        public void setCurrentStudentsCount(int currentStudentsCount) {
            this.currentStudentsCount = currentStudentsCount;
        }

        public void setRequestedStudents(int requestedStudents) {
            this.requestedStudents = requestedStudents;
        }

        public void setPresentStudents(int presentStudents) {
            this.presentStudents = presentStudents;
        }

        public void setAbsentStudents(int absentStudents) {
            this.absentStudents = absentStudents;
        }

        public void setBatchStudyMaterialUrl(String batchStudyMaterialUrl) {
            this.batchStudyMaterialUrl = batchStudyMaterialUrl;
        }
    }

    public static class LiveCard {
        @SerializedName("imageUrl")
        public String imageUrl = "";
        @SerializedName("text")
        public String text = "";
        @SerializedName("emblem")
        public Label emblem = null;
        @SerializedName("cta")
        public CTAModel cta = null;

        /**
         * The flags in this class are ints, not booleans. Besides whatever values the server
         * sends, -1 is the local "not received" value.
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
         * Boxed, unlike the other flags, so an explicit JSON null replaces -1 with null. Callers
         * must check for null before unboxing getLiveSessionId into an int.
         */
        @SerializedName("liveSessionId")
        public Integer liveSessionId = -1;

        /**
         * A second label and text pair, kept separate from emblem and text, with defaults that
         * apply to each pair independently.
         */
        @SerializedName("emblem2")
        public Label emblem2 = null;

        @SerializedName("text2")
        public String text2 = "";

        public int getCanDelete() {
            return canDelete;
        }

        public void setCanDelete(int canDelete) {
            this.canDelete = canDelete;
        }

        public int getCanEdit() {
            return canEdit;
        }

        public void setCanEdit(int canEdit) {
            this.canEdit = canEdit;
        }

        public int getCanStartnew() {
            return canStartnew;
        }

        public void setCanStartnew(int canStartnew) {
            this.canStartnew = canStartnew;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        public Label getEmblem2() {
            return emblem2;
        }

        public void setEmblem2(Label emblem2) {
            this.emblem2 = emblem2;
        }

        public String getEligibilityText() {
            return eligibilityText;
        }

        public void setEligibilityText(String eligibilityText) {
            this.eligibilityText = eligibilityText;
        }

        public int getShowRechargeButton() {
            return showRechargeButton;
        }

        public void setShowRechargeButton(int showRechargeButton) {
            this.showRechargeButton = showRechargeButton;
        }

        public int getIsLiveClassEligible() {
            return isLiveClassEligible;
        }

        public void setIsLiveClassEligible(int isLiveClassEligible) {
            this.isLiveClassEligible = isLiveClassEligible;
        }

        public CTAModel getCta() {
            return cta;
        }

        public void setCta(CTAModel cta) {
            this.cta = cta;
        }

        public Label getEmblem() {
            return emblem;
        }

        public void setEmblem(Label emblem) {
            this.emblem = emblem;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Integer getLiveSessionId() {
            return liveSessionId;
        }

        public void setLiveSessionId(Integer liveSessionId) {
            this.liveSessionId = liveSessionId;
        }
    }
}
