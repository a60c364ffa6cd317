/*
 * Loads a student's attendance for one batch and month page by page, and sends a student's rating
 * of a class, reporting results to the attached AttendanceView. The month comes from the calendar
 * field, and the student comes from setStudent or else the selected student. The paging state
 * (nextPage, hasMorePages, loadingMore) is shared with the view, which reads it to ask for more
 * and clears loadingMore once rows arrive. fetchAttendance with reset starts the month over; later
 * calls without reset continue from the last page received.
 */
package co.valmera.app.ui.student.attendance;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A student's (or a parent's child's) attendance in a batch for the month chosen: pages of
 * classes with the month's and the batch's totals, and the student's feedback on a class.
 */
public class AttendancePresenter<V extends AttendanceView> extends BasePresenter<V> {

    /**
     * The number of rows asked for per page; a page that returns exactly this many means more may
     * follow.
     */
    public static final int PAGE_SIZE = 20;

    private Calendar calendar = Calendar.getInstance();
    private StudentBaseModel student;
    private int nextPage = 1;
    private boolean loadingMore;
    private boolean hasMorePages = true;
    /**
     * Set after the first successful load, so trackActivity runs only once per presenter.
     */
    private boolean tracked;

    @Inject
    public AttendancePresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The month shown (a copy; setCalendar changes it). */
    public Calendar getCalendar() {
        // Returns a copy, so the caller can't shift the shown month by changing it.
        return (Calendar) calendar.clone();
    }

    public void setCalendar(Calendar calendar) {
        // Stores a copy too, so later changes to the caller's calendar don't change the month
        // fetched.
        this.calendar = (Calendar) calendar.clone();
    }

    /** The student whose attendance is shown; null for the signed-in student. */
    public void setStudent(StudentBaseModel student) {
        this.student = student;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoading(boolean loading) {
        loadingMore = loading;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    public boolean isTeacher() {
        return isTutor();
    }

    /** Students rate their classes; parents and tutors only read the feedback. */
    public boolean isFeedbackEnabled() {
        return isStudent();
    }

    /** A class's date, "Mon, 04 May". */
    public String formatDate(String attendanceDate) {
        return StringUtils.formatDate(attendanceDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, dd MMM");
    }

    private int studentId() {
        // A set student with an id above zero wins; a null student, or one with id 0, falls back
        // to the selected student.
        return student != null && student.getStudentId() > 0 ? student.getStudentId() : getDataManager().getSelectedStudentId();
    }

    /** The first page of the month (reset) or its next one. */
    public void fetchAttendance(int batchId, boolean reset) {
        if (reset) {
            nextPage = 1;
            hasMorePages = true;
        }
        // The requested page is kept in a local, so nextPage moves on from the page this response
        // answers.
        int page = nextPage;
        loadingMore = true;
        getView().showLoading();
        // Calendar months start at 0, so the +1 sends January as 1; the year is the calendar's
        // own.
        compositeDisposable().add(getDataManager().getStudentAttendance(getDataManager().getAccessToken(), batchId, studentId(),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (response.getAttendanceData() != null && response.getAttendanceData().getStudentAttendances() != null) {
                        // A full page of 20 keeps paging on and a shorter one ends it. When the
                        // month has exactly 20 rows, the next fetch returns none and ends it then.
                        hasMorePages = response.getAttendanceData().getStudentAttendances().size() == PAGE_SIZE;
                    } else {
                        hasMorePages = false;
                    }
                    nextPage = page + 1;
                    // The view clears the loading flag once it has the rows.
                    getView().addAttendance(response.getAttendanceData(), reset);
                    if (!tracked) {
                        tracked = true;
                        getView().trackActivity();
                    }
                }, error -> {
                    // Cleared before the attach check, so a failure frees paging even when no view
                    // is attached.
                    loadingMore = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_STUDENT_ATTENDANCE");
                }));
    }

    /** Saves the student's rating (1 to 5) and feedback on a class. */
    public void updateAttendance(int batchId, StudentAttendance attendance) {
        // The body carries the batch, the attendance row, and the rating and text read from the
        // given attendance object.
        JsonObject feedback = new JsonObject();
        feedback.addProperty("batchId", batchId);
        feedback.addProperty("attendanceId", attendance.getAttendanceId());
        feedback.addProperty("rating", attendance.getRating());
        feedback.addProperty("feedback", attendance.getFeedback());
        getView().showLoading();
        compositeDisposable().add(getDataManager().postAttendanceFeedback(getDataManager().getAccessToken(), feedback)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The view gets back the same object it passed in, now saved.
                    getView().onAttendanceUpdated(attendance);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_ATTENDANCE_FEEDBACK");
                }));
    }
}
