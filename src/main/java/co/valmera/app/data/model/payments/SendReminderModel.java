/*
 * Response wrapper for a reminder request; the "data" object is parsed into the inner
 * SendReminder, which holds only the reply's "notified" flag.
 */
package co.valmera.app.data.model.payments;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendReminderModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public SendReminder sendReminder;

    public SendReminder getSendReminder() {
        return sendReminder;
    }

    public void setSendReminder(SendReminder sendReminder) {
        this.sendReminder = sendReminder;
    }


    /**
     * Inner, non-static class, so each instance belongs to an outer SendReminderModel; notified
     * stays false when the key is missing.
     */
    public class SendReminder {

        @Expose
        @SerializedName("notified")
        public boolean notified;

        public boolean isNotified() {
            return notified;
        }

        public void setNotified(boolean notified) {
            this.notified = notified;
        }
    }
}
