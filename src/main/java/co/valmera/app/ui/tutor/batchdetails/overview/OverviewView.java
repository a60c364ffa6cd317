/*
 * Callbacks a presenter uses to drive a batch's overview screen through loading, batch loads and
 * updates and archiving, plus requests to add a material link or start a live session.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.liveClasses.LiveSession;
import co.valmera.app.ui.base.MvpView;

/**
 * A batch's overview tab: its details, timings, students, faculties and archive state.
 */
public interface OverviewView extends MvpView {

    void onLoadingStarted();

    void onLoadingFinished();

    void onBatchLoaded(BatchList batchList);

    void onBatchUpdated(BatchList batchList);

    void refreshBatch();

    void onBatchArchiveToggled(int isArchive);

    void onMaterialLinkAdd();

    void startGoLive(LiveSession liveSession, Boolean isDefault);
}
