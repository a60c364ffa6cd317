/*
 * Requests a chapter's topics for a batch and hands the view two lists on the ui scheduler: the
 * tutor's topics and the others. The request lives in the shared CompositeDisposable. Loading is
 * hidden on either outcome while the view is attached, and errors go to handleError tagged
 * API_TOPICS.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a chapter's topics for a batch's test, split into the tutor's own and the rest.
 */
public class SelectTopicPresenter<V extends SelectTopicView> extends BasePresenter<V> {

    @Inject
    public SelectTopicPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchTopics(int chapterId, int batchId) {
        // getView() is called unchecked here, so a view must be attached.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getTopics(chapterId, batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // empty guards the whole topics block, and each list is also checked on its
                    // own. A reply with only tutor topics shows them with an empty other list, and
                    // a missing block gives two empty lists.
                    boolean empty = response.getTopics() == null;
                    getView().showTopics(empty || response.getTopics().getTutorTopics() == null ? new ArrayList<>() : response.getTopics().getTutorTopics(),
                            empty || response.getTopics().getOtherTopics() == null ? new ArrayList<>() : response.getTopics().getOtherTopics());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_TOPICS");
                }));
    }
}
