/*
 * Shows a full-screen image described by a JSON deeplink passed in the launch intent and, when the
 * deeplink's paramTwo names a target, makes the image clickable so it opens that target. onCreate
 * parses the PARAM_DEEP_LINK extra with Gson and hands the model to bindDeeplink. A missing extra
 * or any exception during parsing or binding goes straight to onBackPressed. onBackPressed first
 * opens the login landing screen when this activity is the only one in its task.
 */
package co.valmera.app.ui.common.fullscreen

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.llp.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_full_screen.*

class FullScreenActivity : BaseActivity() {

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    private fun bindDeeplink(deeplinkModel: DeeplinkModel) {
        ImageLoader.loadImage(iv_fs_background, deeplinkModel.paramOne, R.drawable.splash_background)

        if (TextUtils.isEmpty(deeplinkModel.paramTwo)) {
            return
        }
        val dm = DeeplinkModel()
        // paramTwo carries the click target as "screen,paramOne,paramTwo"
        val order: List<String>? = deeplinkModel.paramTwo?.split(",")

        // Example: "video,42" splits into two parts, giving screen "video" and paramOne "42". Four
        // or more parts return before any click listener is set.
        when (order?.size) {
            1 -> {
                dm.screen = order[0]
            }
            2 -> {
                dm.screen = order[0]
                dm.paramOne = order[1]
            }
            3 -> {
                dm.screen = order[0]
                dm.paramOne = order[1]
                dm.paramTwo = order[2]
            }

            else -> {
                return
            }
        }

        iv_fs_background.setOnClickListener {
            // An empty first part, as in ",x", still installs the listener, but clicks do nothing.
            // A null intent from the router is ignored too.
            if (!TextUtils.isEmpty(dm.screen)) {
                DeeplinkRouter.getIntent(this, dm)?.let { startActivity(it) }
            }
        }
    }

    override fun onBackPressed() {
        // When nothing sits below this activity, the login landing screen is started first, so
        // finishing here leaves the user on that screen rather than outside the app's task.
        if (isTaskRoot) {
            startActivity(Intent(this, LoginLandingActivity::class.java))
        }
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        if (intent.hasExtra("PARAM_DEEP_LINK")) {
            try {
                val deeplinkModel: DeeplinkModel =
                    Gson().fromJson(
                        intent.getStringExtra("PARAM_DEEP_LINK"),
                        DeeplinkModel::class.java
                    )
                bindDeeplink(deeplinkModel)
            } catch (e: Exception) {
                onBackPressed()
            }
        } else {
            onBackPressed()
        }
    }

    companion object
}
