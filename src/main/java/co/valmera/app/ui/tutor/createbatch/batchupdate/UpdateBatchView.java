/*
 * Callbacks for saving edited batch details: the presenter asks the view to record the update,
 * then passes it the saved batch.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;

/**
 * Editing a batch's details.
 */
public interface UpdateBatchView extends MvpView {

    BasePresenter getPresenter();

    void trackBatchUpdate();

    /** The batch as saved. */
    void onBatchDetailsUpdated(BatchBaseModel batchBaseModel);
}
