package co.valmera.app.ui.common.creditmanagement;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.credit.Credit;
import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages through the user's coins history, newest first, and says where coins are redeemed.
 */
public class CreditManagementPresenter<V extends CreditManagementView> extends BasePresenter<V> {

    public static final int PAGE_SIZE = 20;

    private int nextPage = 1;
    private boolean loading;
    private boolean hasMoreItems = true;

    @Inject
    public CreditManagementPresenter(DataManager dataManager,
                                     SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** Loads the next page; a page shorter than PAGE_SIZE is the last. */
    public void fetchCreditHistory() {
        loading = true;
        getView().showLoading();
        compositeDisposable().add(getDataManager().getCreditHistory(getDataManager().getAccessToken(), nextPage, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(creditsModel -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    Credit credit = creditsModel.getCredit();
                    ArrayList<CreditsHistory> page = credit == null || credit.getCreditsHistory() == null
                            ? new ArrayList<>() : credit.getCreditsHistory();
                    hasMoreItems = page.size() == PAGE_SIZE;
                    nextPage++;
                    // The view clears the loading flag once it has the rows.
                    getView().showCredits(credit == null ? "0" : credit.getTotalCredits(), page);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_CREDIT_HISTORY");
                }));
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    /** Tutors reach support through Intercom, everyone else through Freshchat. */
    public boolean isIntercomEnabled() {
        return isTutor();
    }

    /**
     * The screen that redeems coins, when the organisation's toolbar offers one; null sends the
     * user to the support messenger instead.
     */
    public DeeplinkModel getRedeemDeeplink() {
        return getDeeplink();
    }

    /** "2020-05-04T10:15:00.000Z" as "04 May 2020, 03:45 PM" in the device's zone. */
    public String getFormattedDate(String createdAt) {
        return StringUtils.formatDate(createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a");
    }
}
