/*
 * Sorts batch tab models in ascending order of their order value, and its compare signature
 * accepts nullable arguments.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import java.util.Comparator

object BatchTabOrderComparator : Comparator<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel> {
    override fun compare(o1: BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel?, o2: BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel?): Int {
        // Both models and their orders must be non-null; for example, orders 7 and 2 give 5, so
        // order 2 comes first.
        return o1!!.order!! - o2!!.order!!
    }
}
