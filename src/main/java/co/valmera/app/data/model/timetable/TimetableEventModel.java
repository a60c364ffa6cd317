/*
 * Wraps a timetable response in which "data" holds an object whose "events" key is the list of
 * TimetableEvent entries.
 */
package co.valmera.app.data.model.timetable;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimetableEventModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public Events events=null;

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    /**
     * Inner and not static, so code outside the model needs an enclosing TimetableEventModel to
     * build one, as in model.new Events().
     */
    public class Events{

        @SerializedName("events")
        @Expose
        public ArrayList<TimetableEvent> timetableEvents=new ArrayList<>();

        public ArrayList<TimetableEvent> getTimetableEvents() {
            return timetableEvents;
        }

        public void setTimetableEvents(ArrayList<TimetableEvent> timetableEvents) {
            this.timetableEvents = timetableEvents;
        }
    }



}
