/*
 * Sends one survey answer to the server as a JSON body of surveyHash and screen, with the stored
 * access token. The reply is ignored. Only a failure is handled, through handleError, and only
 * while a view is attached.
 */
package co.valmera.app.ui.common.surveymonkey;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The survey screen's presenter: it records that the user answered a survey, and where.
 */
public class SurveyPresenter<V extends MvpView> extends BasePresenter<V> {

    @Inject
    public SurveyPresenter(DataManager dataManager,
                          SchedulerProvider schedulerProvider,
                          CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** surveyHash names the survey; screen is where it was shown ("HOME" ...). */
    public void submitSurveyResponse(String surveyHash, String screen) {
        // A null or empty hash sends nothing, since the body would name no survey.
        if (surveyHash == null || surveyHash.isEmpty()) {
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("surveyHash", surveyHash);
        response.addProperty("screen", screen);
        compositeDisposable().add(getDataManager().submitSurveyResponse(getDataManager().getAccessToken(), response)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(reply -> {
                }, error -> {
                    // The error is dropped when no view is attached, so handleError runs only with
                    // a view to report to.
                    if (isViewAttached()) {
                        handleError((RetrofitException) error, null, "API_SURVEY_RESPONSE");
                    }
                }));
    }
}
