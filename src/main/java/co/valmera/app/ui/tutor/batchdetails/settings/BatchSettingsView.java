/*
 * Callbacks the presenter makes on the ui scheduler, each only while the view is attached and
 * after loading has been hidden.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.ui.base.MvpView;

/** The batch settings screen as its presenter sees it. */
public interface BatchSettingsView extends MvpView {

    void onSettingsLoaded(BatchSettingsModel.BatchSettings settings);

    /** isArchived: the batch's new archive state. */
    void onArchiveStatusChanged(boolean isArchived);

    void onBatchDeleted();

    void onBatchDuplicated();

    void onCoownerPermissionsSaved();
}
