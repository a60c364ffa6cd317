/*
 * Builds plain-text ACTION_SEND intents and launches them through start(), which adds a new-task
 * flag outside an Activity and returns whether an activity was found. share() wraps the intent in
 * a chooser. The WhatsApp variants pin the intent to the WhatsApp package and fall back to share()
 * when nothing handles it or the launch fails. The coupon variant first builds its text from
 * string resources. One instance is kept in the companion object.
 */
package co.valmera.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import co.valmera.llp.R

/**
 * Sharing text and links: through the system share sheet or straight to WhatsApp (the share
 * sheet when WhatsApp is not installed); with it the video types and course expiry units the
 * shared screens name.
 */
class ShareHelper private constructor() {

    /** The types of a YouTube video resource, as the server sends them. */
    enum class VideoType(val type: String) {
        YOUTUBE_HTML("youtube_html"),
        YOUTUBE_LIVE("youtube_live")
    }

    companion object {

        private const val WHATSAPP_PACKAGE = "com.whatsapp"

        /**
         * by lazy is synchronized by default, so concurrent first calls to getInstance get the
         * same instance.
         */
        private val shared by lazy { ShareHelper() }

        @JvmStatic
        fun getInstance(): ShareHelper = shared
    }

    /** The unit of a course's expiry by its expiryDateType: 1 days, 2 months, 3 years. */
    fun getExpiryTypes(): Map<Int, String> = mapOf(1 to "Day(s)", 2 to "Month(s)", 3 to "Year(s)")

    /** Offers the text to the apps that share text; title heads the share sheet when given. */
    fun share(context: Context, text: String, title: String?) {
        start(context, Intent.createChooser(textIntent(text), title))
    }

    fun shareOnWhatsApp(text: String, context: Context) {
        val whatsApp = textIntent(text).setPackage(WHATSAPP_PACKAGE)
        // Whether no activity resolves or the launch throws ActivityNotFoundException, the same
        // text goes to the share sheet without a title.
        if (whatsApp.resolveActivity(context.packageManager) == null || !start(context, whatsApp)) {
            share(context, text, null)
        }
    }

    /** Shares a coupon code on WhatsApp with what it gives (an amount or a label, may be null) and a link to use it. */
    fun shareOnWhatsApp(context: Context, link: String, offer: String?, couponCode: String?) {
        // A null or empty offer picks the resource without an offer; a null coupon code is passed
        // on as an empty string.
        val text = if (offer.isNullOrEmpty()) {
            context.getString(R.string.share_coupon_text_no_offer, couponCode.orEmpty(), link)
        } else {
            context.getString(R.string.share_coupon_text, couponCode.orEmpty(), offer, link)
        }
        shareOnWhatsApp(text, context)
    }

    private fun textIntent(text: String): Intent =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    private fun start(context: Context, intent: Intent): Boolean {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
