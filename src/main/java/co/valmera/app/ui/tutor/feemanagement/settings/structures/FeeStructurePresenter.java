/*
 * Loads and deletes fee structures through the data manager. Each call runs on the io scheduler,
 * reports on the ui scheduler and is held in the shared composite disposable. Callers pass the
 * tutor id from getRequestScope into both calls, so a caretaker's view and the signed-in tutor's
 * view go through the same path. Every result handler first checks that the view is still attached
 * and drops the result if it is not; only then does it hide the loading state it showed.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.structures;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.modules.ui.tutor.feemanagement.settings.structures.StructuresSettingsView;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Lists and deletes the fee structures of the tutor in scope: the caretaker tutor being managed,
 * or the signed-in tutor (scope null).
 */
public class FeeStructurePresenter<V extends StructuresSettingsView> extends BasePresenter<V> {

    @Inject
    public FeeStructurePresenter(DataManager dataManager,
                                 SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The caretaker tutor whose structures are shown, or null for the signed-in tutor. */
    public Integer getRequestScope() {
        // -1 is the data manager's value for no caretaker tutor, and it becomes null so the
        // request carries no tutor id. For example, 57 returns 57 and -1 returns null.
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        return caretakerTutorId == -1 ? null : caretakerTutorId;
    }

    public void fetchStructures(Integer tutorId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeStructures(tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onStructuresLoaded(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    RetrofitException exception = error instanceof RetrofitException ? (RetrofitException) error : null;
                    // Only a 401 goes to the shared handleError. Any other failure, including one
                    // that is not a RetrofitException, shows the screen's own load error instead.
                    if (exception != null && exception.getErrorCode() == 401) {
                        handleError(exception, null, "API_FEE_STRUCTURES");
                    } else {
                        getView().onLoadError();
                    }
                }));
    }

    public void deleteStructure(int structureId, Integer tutorId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteFeeStructure(structureId, tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The delete event is logged only after the server has confirmed, and before
                    // the view removes the structure. The structureId is the one passed in, not a
                    // value read from the response.
                    getView().logDeleteEvent();
                    getView().onStructureDeleted(structureId);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Unlike fetchStructures, every delete failure goes to handleError, with null
                    // when the error is not a RetrofitException.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_FEE_STRUCTURE");
                }));
    }
}
