/*
 * Fetches caretakers through one shared request for either role and sends the result to a
 * different view method for each. Payment caretakers go to showCaretakers and enquiry caretakers
 * to updateCaretakers. Each request shows loading until it ends, and a response that arrives after
 * the view detaches is dropped.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the organisation's payment or enquiry caretakers.
 */
public class CaretakerSettingsPresenter<V extends CaretakerSettingsView> extends BasePresenter<V> {

    @Inject
    public CaretakerSettingsPresenter(DataManager dataManager,
                                      SchedulerProvider schedulerProvider,
                                      CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchPaymentCaretakers() {
        fetch("payment");
    }

    public void fetchEnquiryCaretakers() {
        fetch("enquiry");
    }

    private void fetch(String role) {
        getView().showLoading();
        // The role string is passed to the data manager as given; only "payment" and "enquiry" are
        // ever passed here.
        compositeDisposable().add(getDataManager().getCaretakers(role)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The role picks the callback: only "payment" goes to showCaretakers, and any
                    // other role goes to updateCaretakers.
                    if (role.equals("payment")) {
                        getView().showCaretakers(response);
                    } else {
                        getView().updateCaretakers(response);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A failed fetch reaches no view callback beyond handleError's reporting, so
                    // the list on screen is left as it was.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_CARETAKERS");
                }));
    }
}
