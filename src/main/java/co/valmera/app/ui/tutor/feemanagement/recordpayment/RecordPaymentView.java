/*
 * Callbacks from RecordPaymentPresenter: the tax rate loaded or failed, and a payment recorded,
 * with the SMS and invoice flags it was sent with.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import co.valmera.app.ui.base.MvpView;

/**
 * Recording an offline payment of a student's fee instalment.
 */
public interface RecordPaymentView extends MvpView {

    /** The tax rate is known, so the amounts can be shown. */
    void onDataLoaded();

    /** The screen cannot go on (the tax rate could not be loaded). */
    void onError();

    void onPaymentRecorded();

    void onPaymentSaved(boolean sms, boolean sendInvoice);
}
