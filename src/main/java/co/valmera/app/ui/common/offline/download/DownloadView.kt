package co.valmera.app.ui.common.offline.download

import co.valmera.app.data.model.offline.OfflineContent
import co.valmera.app.ui.base.MvpView

/**
 * The offline downloads screen: the videos the user may keep on the device.
 */
interface DownloadView : MvpView {

    fun showDownloads(list: ArrayList<OfflineContent>)

    fun showRefreshing()

    fun hideRefreshing()

    /** The list changed; it is loaded again. */
    fun refreshList()
}
