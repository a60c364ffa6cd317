package co.valmera.app.ui.tutor.home.batches

import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.base.MvpView

/**
 * The tutor's list of batches, active or archived, a page at a time.
 */
interface BatchesView : MvpView {

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun buildActivityComponent(): Any?

    /** renew replaces the list; otherwise the page is appended. */
    fun showBatches(totalBatches: BatchesListingModel.TotalBatchesNew, renew: Boolean)
}
