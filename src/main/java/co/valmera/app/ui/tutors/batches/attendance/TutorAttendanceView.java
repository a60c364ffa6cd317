package co.valmera.app.ui.tutors.batches.attendance;

import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/** A batch's attendance tab. */
public interface TutorAttendanceView extends MvpView {

    /** The days (yyyy-MM-dd) attendance was taken, newest first. */
    void onAttendanceDatesLoaded(ArrayList<String> dates);
}
