/*
 * Callbacks of BatchDetailsPresenter, called in order: onBatchLoaded first, then onTabsOrderLoaded
 * once the tabs request answers, with an empty settings object if it fails.
 */
package co.valmera.app.ui.student.batchdetails

import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.ui.base.MvpView

/**
 * A batch as its student (or their parent) sees it: its details, then its tabs in the tutor's
 * order.
 */
interface BatchDetailsView : MvpView {

    fun onBatchLoaded(batchDetail: BatchList)

    /** The batch's tabs in order (none: the app's default tabs). */
    fun onTabsOrderLoaded(batchTabsOrderSettings: BatchTabsOrderSettings)
}
