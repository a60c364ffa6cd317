/*
 * Holds one offline payment as it is entered (the instalment's transaction, the mode, the receipt
 * date and the notes) and posts it with recordPayment. setFeeTransaction must come first. If the
 * data manager has no cached tax rate (-1), it fetches the fee settings, caches the tax and calls
 * onDataLoaded, or onError on failure. Every response first checks that the view is still attached
 * and drops the result if not.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The payment being recorded for one instalment (FeeTransaction): its mode, receipt date and
 * notes, the tax rate its amount is shown with, and sending it to the server.
 */
public class RecordPaymentPresenter<V extends RecordPaymentView> extends BasePresenter<V> {

    private FeeTransaction feeTransaction;
    /**
     * Starts at now until the view sets the chosen receipt date; only its day is sent.
     */
    private Calendar receiptCalendar = Calendar.getInstance();
    /**
     * Cash unless the view picks another mode.
     */
    private Analytics.PaymentMode paymentMode = Analytics.PaymentMode.CASH;
    /**
     * Sent as remarks; when it is never set, Gson's addProperty writes it as JSON null.
     */
    private String notes;

    @Inject
    public RecordPaymentPresenter(DataManager dataManager,
                                  SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public String getToken() {
        return getDataManager().getAccessToken();
    }

    public FeeTransaction getFeeTransaction() {
        return feeTransaction;
    }

    /** When the tax rate is not known yet it is loaded, and the view told once it is. */
    public void setFeeTransaction(FeeTransaction feeTransaction) {
        this.feeTransaction = feeTransaction;
        // -1 is the data manager's mark for a tax rate not yet loaded. When a rate is cached, no
        // request is made and onDataLoaded is not called from here.
        if (getAmount() == -1.0f) {
            loadTax();
        }
    }

    public Calendar getReceiptCalendar() {
        return receiptCalendar;
    }

    public void setReceiptCalendar(Calendar receiptCalendar) {
        this.receiptCalendar = receiptCalendar;
    }

    public Analytics.PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(Analytics.PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /** The tax rate in percent the amount is taxed at, or -1 while unknown. */
    public float getAmount() {
        return getDataManager().getTax();
    }

    private void loadTax() {
        // -1 means the user is no caretaker, and the tutor id is then sent as null.
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeSettings(getToken(), caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Settings missing from the response count as a failure: the tax stays unknown
                    // and the view is told it cannot go on.
                    if (response.getFeeSettings() == null) {
                        getView().onError();
                        return;
                    }
                    // Caching the rate means the next setFeeTransaction skips this request.
                    getDataManager().setTax(response.getFeeSettings().getTax());
                    getView().onDataLoaded();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_SETTINGS");
                    getView().onError();
                }));
    }

    public void recordPayment(String token) {
        JsonObject body = new JsonObject();
        // The instalment is sent as the transaction's id, so feeTransaction must be set before
        // this is called.
        body.addProperty("instalmentId", feeTransaction.getId());
        body.addProperty("paymentMode", paymentMode.getValue());
        // Formatted year-month-day in English digits whatever the device locale; the time of day
        // is dropped.
        body.addProperty("receiptDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(receiptCalendar.getTime()));
        body.addProperty("remarks", notes);
        // The SMS and invoice flags are taken from the transaction as the view left them, and the
        // same values go back to the view on success.
        body.addProperty("sendSMS", feeTransaction.getSendSMS());
        body.addProperty("sendInvoice", feeTransaction.getSendInvoice());
        getView().showLoading();
        compositeDisposable().add(getDataManager().recordPayment(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // onPaymentRecorded always comes before onPaymentSaved.
                    getView().onPaymentRecorded();
                    getView().onPaymentSaved(feeTransaction.getSendSMS(), feeTransaction.getSendInvoice());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A failed save calls no view callback beyond handleError's reporting, and the
                    // entered state stays in the presenter for another call.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_RECORD_PAYMENT");
                }));
    }
}
