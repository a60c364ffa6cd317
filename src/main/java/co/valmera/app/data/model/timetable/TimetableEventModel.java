package co.valmera.app.data.model.timetable;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Response wrapper; the event list is nested one level down, under "data" then "events".
 */
public class TimetableEventModel extends BaseResponseModel {

    @c("data")
    @a
    public Events events=null;

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    /**
     * Non-static inner class, so each instance is tied to an outer model instance.
     */
    public class Events{

        /**
         * Starts as an empty list, but a JSON null or an explicit setter call can still replace it
         * with null.
         */
        @c("events")
        @a
        public ArrayList<TimetableEvent> timetableEvents=new ArrayList<>();

        public ArrayList<TimetableEvent> getTimetableEvents() {
            return timetableEvents;
        }

        public void setTimetableEvents(ArrayList<TimetableEvent> timetableEvents) {
            this.timetableEvents = timetableEvents;
        }
    }



}
