/*
 * Requests a subject's chapters for a batch on the io scheduler and shows them on the ui
 * scheduler, keeping the request in the shared CompositeDisposable. The loading indicator is shown
 * before the call and hidden on either outcome, but only if the view is still attached. Errors go
 * to handleError tagged API_CHAPTERS.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the chapters of a subject for a batch's test.
 */
public class SelectChapterPresenter<V extends SelectChapterView> extends BasePresenter<V> {

    @Inject
    public SelectChapterPresenter(DataManager dataManager,
                                  SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchChapters(int subjectId, int batchId) {
        // getView() is called without checking attachment, so a view must be attached when this
        // runs. A missing data block or list becomes an empty list for showChapters.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getChapters(subjectId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().showChapters(response.getData() == null || response.getData().getList() == null
                            ? new ArrayList<>() : response.getData().getList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_CHAPTERS");
                }));
    }
}
