package co.valmera.app.ui.common.videostore.batchdetail.settings

import co.valmera.app.ui.base.MvpView

/**
 * An online batch's settings; deleting the batch reports through showMessage (null: deleted).
 */
interface OnlineBatchSettingsView : MvpView
