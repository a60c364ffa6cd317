/*
 * Base activity that, in onCreate, installs a one-shot global layout listener on the content view,
 * copies the default display's metrics into displayMetrics, and registers itself with
 * NetworkMonitor.
 */
package co.valmera.app.ui.live

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.live.utils.NetworkMonitor

abstract class BaseRtcActivity : BaseActivity() {

    var displayMetrics = DisplayMetrics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayoutListener()
        updateDisplayMetrics()
        registerListener()
    }

    open fun onLayoutReady() {
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    /**
     * Refills the same displayMetrics instance in place; calling it again refreshes the values.
     */
    fun updateDisplayMetrics() {
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    fun registerListener() {
        NetworkMonitor.register(this)
    }

    fun setupLayoutListener() {
        val layout = findViewById<View>(android.R.id.content)!!
        layout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself before calling onLayoutReady, so the hook fires once
            // after the first layout pass, even if it changes the layout.
            override fun onGlobalLayout() {
                layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onLayoutReady()
            }
        })
    }

}
