/*
 * Orders batch tab models ascending by their order value, for sorting them with standard sort
 * calls.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import java.util.Comparator

object BatchTabOrderAltComparator : Comparator<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel> {
    override fun compare(o1: BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel, o2: BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel): Int {
        // Both order values must be set; for example, orders 3 and 5 give -2, so the tab with
        // order 3 sorts first.
        return o1.order!! - o2.order!!
    }
}
