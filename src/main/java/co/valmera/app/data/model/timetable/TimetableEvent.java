/*
 * Maps one timetable row from JSON. The kind arrives as the raw type string, the display texts and
 * the time and date fields stay as the server sends them, and deeplinkModel holds the navigation
 * target. EVENT_TYPE lists the wire string for each kind.
 */
package co.valmera.app.data.model.timetable;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the timetable: a batch class, an online or offline test, or a custom event, with
 * its times and the screen it opens.
 */
public class TimetableEvent {

    /**
     * The wire strings differ in case from the constant names: OnlineTest is "onlineTest".
     * EVENT_TYPE.valueOf(type) would therefore throw IllegalArgumentException for a server value,
     * so type has to be matched against getValue().
     */
    public enum EVENT_TYPE {
        Batch("batch"), OnlineTest("onlineTest"), OfflineTest("offlineTest"), Custom("custom");

        private final String value;

        EVENT_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Kept as a String rather than an EVENT_TYPE, so a kind that is not in the enum still
     * deserializes. It is null when the key is missing.
     */
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("batchName")
    @Expose
    public String batchName;

    @SerializedName("facultyName")
    @Expose
    public String facultyName;

    /**
     * The time and date fields are plain strings; nothing in this class parses or checks their
     * format.
     */
    @SerializedName("time")
    @Expose
    public String time;

    @SerializedName("startTime")
    @Expose
    public String startTime;

    @SerializedName("endTime")
    @Expose
    public String endTime;

    @SerializedName("startDate")
    @Expose
    public String startDate;

    @SerializedName("endDate")
    @Expose
    public String endDate;

    @SerializedName("deeplink")
    @Expose
    public DeeplinkModel deeplinkModel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getTime() {
        return time;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }
}
