/*
 * Runnable that selects the given tab; it is posted after an edit result.
 */
package co.valmera.app.ui.tutor.batchTimings

import com.google.android.material.tabs.TabLayout

class TabSelectAfterResult(private val tab: TabLayout.Tab): Runnable {
    override fun run() {
        tab.select()
    }
}
