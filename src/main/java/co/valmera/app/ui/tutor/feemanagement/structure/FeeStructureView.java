/*
 * Callbacks a fee structure screen implements for its presenter: the loaded batches, notice that
 * the tax rate is ready, and a request to close the screen.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.ui.base.MvpView;

/**
 * Creating or editing a fee structure: the batches it applies to, the tax, and EzCred EMI.
 */
public interface FeeStructureView extends MvpView {

    void onBatchesLoaded(GetBatchesModel.BatchesModel batchesModel);

    /** The tax rate is known (the presenter's getTaxValue is no longer -1). */
    void onTaxValueLoaded();

    void closeScreen();
}
