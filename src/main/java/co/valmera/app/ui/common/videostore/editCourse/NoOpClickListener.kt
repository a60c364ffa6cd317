/*
 * A single shared click listener that ignores every click it receives.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
