/*
 * Declares what the attendance screen offers its presenter. AttendancePresenter calls these on the
 * ui scheduler after a reply, and only while the view is attached. The loading calls come from the
 * inherited MvpView side.
 */
package co.valmera.app.ui.feature.attendance;

import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.MvpView;

/**
 * The class attendance screen as its presenter sees it: the loaded attendance, and the outcome of
 * marking, updating and setting the class topic.
 */
public interface AttendanceView extends MvpView {

    ActivityComponent createActivityComponent();

    void onAttendanceFetched(AttendanceItemModel attendanceItemModel);

    void loadAttendance();

    void clearAttendanceList();

    void refreshAttendance();

    /** A first mark succeeded: later saves are updates. */
    void switchToUpdateMode();

    void onTopicMarked();

    void showCurrentTopic();

    void onTopicUpdated();

    /**
     * isSmsSent is the sendSms flag the call was made with, not something the server reports.
     */
    void onAttendanceMarked(boolean isSmsSent);

    void onAttendanceUpdated(boolean isSmsSent);
}
