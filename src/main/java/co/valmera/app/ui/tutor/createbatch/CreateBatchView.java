package co.valmera.app.ui.tutor.createbatch;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.MvpView;

/** Creating a batch (or editing one opened with its details). */
public interface CreateBatchView extends MvpView {

    /** The batch as the server saved it. */
    void onBatchSaved(BatchBaseModel batch, boolean created);
}
