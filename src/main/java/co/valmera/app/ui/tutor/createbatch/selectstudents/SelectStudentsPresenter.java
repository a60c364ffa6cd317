/*
 * Loads a batch's students through the data manager and hands the list to a student list view.
 * loadBatchStudents shows progress and runs the request on the io scheduler. The answer is handled
 * on the ui scheduler, where progress is hidden and either the list is passed on or the error goes
 * to the shared error handling.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.tutor.batch.students.StudentListView;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a batch's current students to pick from.
 */
public class SelectStudentsPresenter<V extends StudentListView> extends BasePresenter<V> {

    @Inject
    public SelectStudentsPresenter(DataManager dataManager,
                        SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void loadBatchStudents(String batchCode) {
        getView().showProgress();
        // Besides the batch code and the "current" filter, the remaining arguments are fixed
        // values.
        compositeDisposable().add(getDataManager().getBatchStudents(batchCode, "current", 1, null, 0, 0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Answers that arrive after the view has detached are dropped.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgress();
                    // An answer without a list hides progress but leaves the view's list as it
                    // was.
                    if (response.getStudentsList() != null) {
                        getView().onStudentListLoaded(response.getStudentsList());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideProgress();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_STUDENTS");
                }));
    }
}
