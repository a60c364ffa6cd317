/*
 * Keeps the state of the batch details form between the screen's steps and runs three server
 * lookups for it. setBatch seeds the start date from the batch's created date, the category list
 * is copied in, and courses, subjects and the choices are held as given. checkBatchCode reports a
 * free or taken code through updateBatchCodeStatus. fetchCourses and fetchSubjects fill the course
 * and subject lists and, when asked, open the matching picker once the list has loaded. Every
 * answer is handled on the ui scheduler and dropped when the view has detached.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the batch form's state (the batch being edited, its start date, the category, course and
 * subject lists and choices) and asks the server whether a batch code is free and which courses
 * and subjects a category and course have.
 */
public class BatchInfoPresenter<V extends BatchInfoView> extends BasePresenter<V> {

    /**
     * Null until setBatch gives one.
     */
    private BatchBaseModel batch;
    /**
     * False by default and set by the screen; nothing in this class reads it.
     */
    private boolean update;
    /**
     * Starts at the current moment and is moved by setBatch when the batch has a readable created
     * date.
     */
    private Calendar startDate = Calendar.getInstance();
    /**
     * Never null: it starts empty, and setCategories swaps a null list for an empty one.
     */
    private ArrayList<NameId> categories = new ArrayList<>();
    /**
     * Null until fetchCourses succeeds or setCourses is called; an answer without a list makes it
     * empty rather than null.
     */
    private ArrayList<NameId> courses;
    private ArrayList<NameId> subjects;
    /**
     * The chosen course and subjects are only stored here; nothing in this class reads them.
     */
    private NameId selectedCourse;
    private ArrayList<NameId> selectedSubjects;

    @Inject
    public BatchInfoPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public BatchBaseModel getBatch() {
        return batch;
    }

    /** The start date follows the batch's created date (yyyy-MM-dd...) when it has one. */
    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
        // Only the first ten characters are parsed, so a value shaped like yyyy-MM-ddTHH:mm:ss
        // gives its yyyy-MM-dd part; null or shorter values leave the date alone.
        if (batch != null && batch.getCreatedDate() != null && batch.getCreatedDate().length() >= 10) {
            try {
                // setTime changes the existing Calendar, so a reference taken earlier from
                // getStartDate sees the new date. The time of day becomes midnight in the default
                // time zone.
                startDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(batch.getCreatedDate().substring(0, 10)));
            } catch (ParseException e) {
                // an unreadable date leaves today
            }
        }
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public ArrayList<NameId> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<NameId> categories) {
        // The list is copied, so later changes to the caller's list don't reach the presenter.
        this.categories = categories == null ? new ArrayList<>() : new ArrayList<>(categories);
    }

    public ArrayList<NameId> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<NameId> courses) {
        this.courses = courses;
    }

    public ArrayList<NameId> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<NameId> subjects) {
        this.subjects = subjects;
    }

    public NameId getSelectedCourse() {
        return selectedCourse;
    }

    public void setSelectedCourse(NameId selectedCourse) {
        this.selectedCourse = selectedCourse;
    }

    public ArrayList<NameId> getSelectedSubjects() {
        return selectedSubjects;
    }

    public void setSelectedSubjects(ArrayList<NameId> selectedSubjects) {
        this.selectedSubjects = selectedSubjects;
    }

    /** Tells the view whether the code is free; codes are compared without case. */
    public void checkBatchCode(String batchCode) {
        // This call shows no progress, and every outcome sends visibility false.
        compositeDisposable().add(getDataManager().checkBatchCode(batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        // Any successful answer counts as a free code.
                        getView().updateBatchCodeStatus(false, false);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    RetrofitException exception = error instanceof RetrofitException ? (RetrofitException) error : null;
                    // Only an HTTP 409 marks the code as taken; that case is shown on the field
                    // and is not passed to handleError.
                    if (exception != null && exception.getKind() == RetrofitException.Kind.HTTP && exception.getErrorCode() == 409) {
                        getView().updateBatchCodeStatus(false, true);
                    } else {
                        // Any other failure clears the taken mark, so a failed check never reports
                        // the code as taken, and the error goes to handleError.
                        getView().updateBatchCodeStatus(false, false);
                        handleError(exception, null, "API_CHECK_BATCH_CODE");
                    }
                }));
    }

    /** Loads the category's courses; open then shows the course picker. */
    public void fetchCourses(NameId category, boolean open) {
        // A null category resets the category choice and sends no request.
        if (category == null) {
            getView().resetCategorySelection();
            return;
        }
        getView().showProgressBar();
        compositeDisposable().add(getDataManager().getCourses(category.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgressBar();
                    // A missing data object or list gives an empty list, so getCourses is non-null
                    // after any successful load.
                    courses = response.getData() == null || response.getData().getList() == null
                            ? new ArrayList<>() : response.getData().getList();
                    // With open false the list is only filled, and the picker stays closed.
                    if (open) {
                        getView().openCourseSelection();
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgressBar();
                    // A failed load also clears the course and subject choices, while courses
                    // keeps its previous list.
                    getView().resetCourseAndSubject();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_COURSES");
                }));
    }

    /** Loads the course's subjects; open then shows the subject picker. */
    public void fetchSubjects(NameId course, boolean open) {
        // A null course clears the course and subject choices and sends no request.
        if (course == null) {
            getView().resetCourseAndSubject();
            return;
        }
        getView().showProgressBar();
        compositeDisposable().add(getDataManager().getSubjects(course.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgressBar();
                    // As with courses, a missing data object or list leaves an empty list rather
                    // than null.
                    subjects = response.getData() == null || response.getData().getList() == null
                            ? new ArrayList<>() : response.getData().getList();
                    if (open) {
                        getView().openSubjectSelection();
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgressBar();
                    // Unlike a failed course load, this keeps the choices and only hides the
                    // progress bar.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_SUBJECTS");
                }));
    }
}
