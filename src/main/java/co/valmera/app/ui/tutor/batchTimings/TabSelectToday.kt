/*
 * Runnable that selects the given tab; it is posted to select today's tab.
 */
package co.valmera.app.ui.tutor.batchTimings

import com.google.android.material.tabs.TabLayout

class TabSelectToday(private val tab: TabLayout.Tab): Runnable {
    override fun run() {
        tab.select()
    }
}
