/*
 * No-op click handler that swallows rewind taps while sampling is enabled.
 */
package co.valmera.app.ui.common.offline.player

import android.view.View

internal object RewindClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
