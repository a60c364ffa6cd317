/*
 * Implemented by the screen DashboardPresenter drives; the presenter calls these only while the
 * view is attached.
 */
package co.valmera.app.ui.student.dashboard;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.valmera.app.data.model.student.dashboard.StudentDashboard;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The student's dashboard: their batches and tests taken, and a batch's test results.
 */
public interface DashboardView extends MvpView {

    /**
     * Called only with a non-null dashboard, after the loading indicator is hidden.
     */
    void showDashboard(StudentDashboard studentDashboard);

    /** The selected batch's tests, with the student's marks. */
    void showTests(ArrayList<StudentBatchTest> tests);

    /** The reports tab was opened; the dashboard loads if it hasn't. */
    void openReports();
}
