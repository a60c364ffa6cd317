/*
 * Keeps the handling fee percentage the screen sets and builds the payment details object from it
 * and the device's API level. recordFeePayment then posts a payment body built from its arguments.
 * The percentage is copied into the details when getPaymentDetails runs, so it must be set before
 * that call. The request runs on the io scheduler and reports on the ui scheduler. Success tracks
 * the payment and then reports it paid; failure first resets the screen for a retry and then goes
 * to the shared error handling. Both are skipped if the view has detached.
 */
package co.valmera.app.ui.student.payfee;

import android.os.Build;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Records an online fee payment (made through the payment gateway) against the instalments it
 * paid, with the handling fee the student paid on top when the organisation passes it on.
 */
public class PayFeePresenter<V extends PayFeeView> extends BasePresenter<V> {

    /**
     * 0.0 until setHandlingFeePercentage is called; kept only so getPaymentDetails can send it.
     */
    private double handlingFeePercentage;

    @Inject
    public PayFeePresenter(DataManager dataManager,
                           SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public double getHandlingFeePercentage() {
        return handlingFeePercentage;
    }

    public void setHandlingFeePercentage(double handlingFeePercentage) {
        this.handlingFeePercentage = handlingFeePercentage;
    }

    public String getUserEmail() {
        return getDataManager().getEmail();
    }

    public String getUserMobile() {
        return getDataManager().getMobile();
    }

    public UserBaseModel getUser() {
        return getUserBaseModel();
    }

    /** The organisation's details, an empty one before they are loaded. */
    public OrganizationDetails getOrganisationDetails() {
        // A new empty object is returned on each call while none is loaded, so changes made to it
        // are not kept.
        OrganizationDetails organization = getOrganizationDetails();
        return organization == null ? new OrganizationDetails() : organization;
    }

    /** How the payment was made, sent with it. */
    public JsonObject getPaymentDetails() {
        JsonObject details = new JsonObject();
        details.addProperty("paymentMode", "ONLINE");
        details.addProperty("gateway", "razorpay");
        // The SDK level as a number, for example "Android - 30" on API 30.
        details.addProperty("deviceType", "Android - " + Build.VERSION.SDK_INT);
        details.addProperty("handlingFeePercentage", handlingFeePercentage);
        return details;
    }

    /**
     * amountPaise for the instalments, handlingFeePaise on top; transactionId is the gateway's
     * payment id.
     */
    public void recordFeePayment(long amountPaise, long handlingFeePaise, JsonObject paymentDetails,
                                 String transactionId, ArrayList<Integer> instalmentIds) {
        JsonObject payment = new JsonObject();
        // Amounts are whole paise in a long, so 499.50 is sent as 49950. The handling fee goes in
        // its own field and is not added into the amount.
        payment.addProperty("amount", amountPaise);
        payment.addProperty("handlingFee", handlingFeePaise);
        payment.addProperty("transactionId", transactionId);
        payment.add("paymentDetails", paymentDetails);
        JsonArray ids = new JsonArray();
        // Ids keep the caller's order, and an empty list sends an empty array.
        for (Integer id : instalmentIds) {
            ids.add(id);
        }
        payment.add("instalmentIds", ids);
        // The loading shown here is hidden in both callbacks, unless the view has detached first.
        getView().showLoading();
        compositeDisposable().add(getDataManager().recordOnlineFeePayment(getDataManager().getAccessToken(), payment)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Tracking runs before onFeePaid on every recorded payment.
                    getView().trackFeePayment();
                    getView().onFeePaid();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The pay controls come back before the error is handled, so the user can try
                    // again.
                    getView().refreshPayment();
                    handleError((RetrofitException) error, null, "API_RECORD_FEE_PAYMENT");
                }));
    }
}
