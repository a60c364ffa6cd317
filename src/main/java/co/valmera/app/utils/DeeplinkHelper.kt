/*
 * Launches deeplinked screens and plays help videos. openDeeplink gets its Intent from
 * DeeplinkRouter.buildIntent and posts the DeeplinkEvent only when a screen was resolved.
 * handleUrl parses a URL into the same DeeplinkModel and posts it without starting anything.
 * openHelpVideo and identifyUser record events through ActivityTracker.
 */
package co.valmera.app.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.events.types.DeeplinkEvent
import co.valmera.app.ui.common.jwplayer.CustomJWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig

/**
 * Opens deeplinks: the screen comes from DeeplinkRouter, and each link opened is posted on the
 * application's secondary event bus, which the screen in front reports to the server.
 */
object DeeplinkHelper {

    @JvmStatic
    @JvmOverloads
    fun openDeeplink(context: Context, model: DeeplinkModel?, userType: Int? = null) {
        // A null Intent ends the call before the event is posted, so a model without a screen is
        // neither reported nor opened.
        val intent = DeeplinkRouter.buildIntent(context, model, userType) ?: return
        (context.applicationContext as? ValmeraApplication)?.eventBusSecondary?.post(DeeplinkEvent(model))
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** A help video row's click: reported as an event with the video's type, and the video plays in the app's player. */
    @JvmStatic
    fun openHelpVideo(context: Context?, helpVideo: HelpVideoData?) {
        if (context == null || helpVideo == null) return
        // The click is tracked before the URL check, so clicks on a video with no URL are still
        // counted.
        ActivityTracker.getInstance().trackEvent("Help video click", mapOf("type" to helpVideo.type))
        if (helpVideo.url.isNullOrEmpty()) return
        val config = PlayerConfig()
        config.file = helpVideo.url
        Dialog(context).apply { setContentView(CustomJWPlayerView(context, config)) }.show()
    }

    /**
     * A link kept from before sign-in (`app://host/SCREEN?paramOne=..&paramTwo=..&paramThree=..`):
     * posted as a deeplink event, so the screen in front reports it once the user is signed in.
     */
    @JvmStatic
    fun handleUrl(url: String) {
        val uri = Uri.parse(url)
        val model = DeeplinkModel()
        // A URL without path segments posts nothing. A URL whose last segment is SCREEN_PAYMENTS
        // with query paramOne=5 gives screen "SCREEN_PAYMENTS" and paramOne "5", with the other
        // two null.
        model.screen = uri.lastPathSegment ?: return
        model.paramOne = uri.getQueryParameter("paramOne")
        model.paramTwo = uri.getQueryParameter("paramTwo")
        model.paramThree = uri.getQueryParameter("paramThree")
        (ValmeraApplication.appContext as? ValmeraApplication)?.eventBusSecondary?.post(DeeplinkEvent(model))
    }

    /** Ties the links opened from now on to the signed-in user, as an event. */
    @JvmStatic
    fun identifyUser(userId: Int) {
        ActivityTracker.getInstance().trackEvent("Deeplink user", mapOf("userId" to userId))
    }
}
