package co.valmera.app.ui.common.creditmanagement.info;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads how coins are earned in the organisation.
 */
public class CreditInfoPresenter<V extends CreditInfoView> extends BasePresenter<V> {

    @Inject
    public CreditInfoPresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchCreditInfo() {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getCreditInfo(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(creditInfoModel -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (creditInfoModel.getCreditInfo() == null) {
                        getView().onLoadError();
                    } else {
                        getView().showCreditInfo(creditInfoModel.getCreditInfo());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_CREDIT_INFO");
                    getView().onLoadError();
                }));
    }
}
