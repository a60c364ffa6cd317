/*
 * Callbacks a presenter makes to a fee record's instalments screen. They signal that the saved
 * record or the tax rate loaded or failed, that the tutor's bank details are needed first, and
 * that an add, a delete or a save went through.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.fees.bank.BankDetails;

/**
 * A fee record's instalments: building a new record's, or editing or deleting a saved one.
 */
public interface InstalmentsView extends MvpView {

    /** The saved record could not be loaded, or the tax rate could not. */
    void onFeeRecordLoadError();

    /** The record needs the tutor's bank details first (EzCred records). */
    void showBankDetailsDialog(BankDetails bankDetails);

    /** The saved record is loaded; its instalments can be listed. */
    void onInstalmentsRefresh();

    /** The tax rate is known, so the record can be shown. */
    void onRecordReady();

    void onAddLogged();

    void onDeleteLogged();

    void onRecordDeleted();

    void onRecordSaved();
}
