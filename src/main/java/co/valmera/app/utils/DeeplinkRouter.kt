/*
 * Maps a DeeplinkModel's screen string to the activity it names, copying the model's parameters
 * into that activity's extras; DeeplinkHelper.openDeeplink starts the result. The only state is
 * the user token set through setUserToken, which is read only when a web-view link is built. If no
 * token has been set, a link's {hash} is replaced by an empty string. Missing or non-numeric ids
 * become -1 or null rather than failing.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BottomSheetBaseActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.valmera.app.ui.common.game.GameZopWebViewActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.grow.PostersActivity

/**
 * Turns a deeplink (a screen name and up to three parameters, as the server and notifications send
 * them) into the Intent of the screen it names.
 */
object DeeplinkRouter {

    /** The signed-in user's token; it fills the `{hash}` of web-view links. */
    private var userToken: String? = null

    /**
     * The token lives only in memory for the life of the process. Passing null clears it, and a
     * web-view paramOne built afterward gets an empty string where {hash} stood.
     */
    @JvmStatic
    fun setUserToken(token: String?) {
        userToken = token
    }

    /**
     * Same as buildIntent with no user type, for callers that hold a non-null model.
     */
    @JvmStatic
    fun getIntent(context: Context, model: DeeplinkModel): Intent? = buildIntent(context, model, null)

    /**
     * The Intent of the screen [model] names, or null for a model without a screen. A home tab
     * (Analytics.TabScreen) opens through the login landing, which starts the home of the signed-in
     * role on that tab (or shows sign-in); an unknown screen opens the landing too.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER") // the landing picks the home from the signed-in role
    fun buildIntent(context: Context, model: DeeplinkModel?, userType: Int?): Intent? {
        // The screen is matched by exact, case-sensitive text, so "screen_payments" falls to the
        // else branch and opens the landing rather than payments; a null model or screen yields
        // null.
        val screen = model?.screen ?: return null
        // Ids go through toIntOrNull, so "abc" or a missing value becomes -1 (CHAT_DETAILS,
        // COURSE_DETAILS, AGORA_SCHEDULED) or null (CATEGORY_LISTING). AGORA_SCHEDULED reads its
        // session id from paramTwo, not paramOne. SCREEN_DYNAMIC passes its three params straight
        // through. SCREEN_DYNAMIC_STORE instead sends its own screen name as EXTRA_PARAM_ONE and
        // paramOne as EXTRA_PARAM_THREE. COURSE_LISTING turns nulls into empty strings. The else
        // branch hands the screen name to the landing as PARAM_TAB_NAME with
        // FLAG_ACTIVITY_CLEAR_TOP, so a landing already in the task comes forward and the
        // activities above it finish.
        return when (screen) {
            "UTIL_BROWSER" -> Intent(context, BottomSheetBaseActivity::class.java).putExtra("DEEPLINK_MODEL", model)
            "UTIL_WEBVIEW" -> Intent(context, CommonWebViewActivity::class.java)
                .putExtra("PARAM_URL", model.paramOne?.replace("{hash}", userToken ?: ""))
            "UTIL_LOGIN_REGISTRATION" -> Intent(context, LoginBottomSheetActivity::class.java)
                .putExtra("DEEPLINK_MODEL", model)
            "USER_PROFILE" -> Intent(context, UserProfileActivity::class.java)
                .putExtra("EXTRA_USER_ID", model.paramOne)
                .putExtra("EXTRA_TAB_NAME", model.paramTwo)
            "CHAT_DETAILS" -> Intent(context, ChatWindowActivity::class.java)
                .putExtra("PARAM_CONVERSATION_ID", model.paramOne?.toIntOrNull() ?: -1)
            "CHAT_CREATE_GROUP" -> Intent(context, SelectRecipientActivity::class.java)
            "SCREEN_ENQUIRY" -> Intent(context, EnquiriesActivity::class.java)
            "SCREEN_MARKETING_COLLATERAL" -> Intent(context, PostersActivity::class.java)
            "SCREEN_SETTINGS" -> Intent(context, SettingsActivity::class.java)
            "SCREEN_PAYMENTS" -> Intent(context, PaymentsActivity::class.java)
            "SCREEN_COINS" -> Intent(context, CreditManagementActivity::class.java)
            "SCREEN_COUPONS" -> Intent(context, CouponListing::class.java)
            "SCREEN_COUPON_HELP" -> Intent(context, CouponHelp::class.java)
            "SCREEN_STUDENT_GROUPS" -> Intent(context, StudentGroupsActivity::class.java)
            "SCREEN_GAMES" -> Intent(context, GameZopWebViewActivity::class.java).putExtra("EXT_GAME_URL", model.paramOne)
            "AGORA_SCHEDULED" -> Intent(context, GoLiveActivity::class.java)
                .putExtra(GoLiveActivity.EXTRA_LIVE_SESSION_ID, model.paramTwo?.toIntOrNull() ?: -1)
            "ZOOM_LIVE" -> Intent(context, ZoomWebViewActivity::class.java).putExtra(ZoomWebViewActivity.PARAM_ZOOM_URL, model.paramOne)
            "CATEGORY_LISTING" -> CategoryListingActivity.newIntent(context, model.paramOne?.toIntOrNull())
            "COURSE_LISTING" -> Intent(context, CourseListingActivity::class.java)
                .putExtra("PARAM_QUERY_PARAM", model.paramOne ?: "")
                .putExtra("PARAM_TAB_CATEGORY_ID", model.paramTwo ?: "")
            "COURSE_DETAILS" -> Intent(context, CourseDetailActivity::class.java)
                .putExtra("PARAM_COURSE_ID", model.paramOne?.toIntOrNull() ?: -1)
            "SCREEN_DYNAMIC", "SCREEN_DYNAMIC_STORE" -> Intent(context, DynamicScreenActivity::class.java)
                .putExtra("EXTRA_PARAM_ONE", if (screen == "SCREEN_DYNAMIC") model.paramOne else screen)
                .putExtra("EXTRA_PARAM_TWO", model.paramTwo)
                .putExtra("EXTRA_PARAM_THREE", if (screen == "SCREEN_DYNAMIC") model.paramThree else model.paramOne)
                .putExtra("EXTRA_PARAM_SOURCE", model.paramSource)
            else -> Intent(context, LoginLandingActivity::class.java)
                .putExtra("PARAM_TAB_NAME", screen)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
