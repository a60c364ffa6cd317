/*
 * Callbacks that TimeTablePresenter drives after it has hidden the loading indicator: pages of one
 * day's events and a completed delete.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The tutor's timetable: one day's classes, events and tests, and the result of deleting an event.
 */
public interface TimeTableView extends MvpView {

    /** needLoading is true for a fresh page of the day, false for the next page to append. */
    void onEventsLoaded(ArrayList<TimetableEvent> events, String date, Boolean needLoading);

    /**
     * Called only when the delete request succeeds.
     */
    void onEventDeleteSuccess();

    void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel test);
}
