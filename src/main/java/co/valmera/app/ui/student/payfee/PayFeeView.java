/*
 * Implemented by the payment screen; the presenter calls these only while the view is attached.
 */
package co.valmera.app.ui.student.payfee;

import co.valmera.app.ui.base.MvpView;

/**
 * The screen where a student (or parent) pays fee instalments online.
 */
public interface PayFeeView extends MvpView {

    /** The payment was recorded: the instalments are paid. */
    void onFeePaid();

    /**
     * Called on success, right before onFeePaid.
     */
    void trackFeePayment();

    /** Recording failed; the amount and button are shown again for another try. */
    void refreshPayment();
}
