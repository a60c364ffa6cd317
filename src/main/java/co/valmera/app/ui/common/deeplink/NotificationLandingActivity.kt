/*
 * Routes a tapped push notification: a JSON string from the "param_json_object" extra is parsed,
 * passed raw to the presenter, and then decides where the user goes. NEW_PUSH payloads are read
 * into a GenericPushModel and open a deeplink, an external browser URL, an in-app web view or the
 * landing screen. Other payloads open their "deeplink" field, or the landing screen with the type
 * and raw JSON attached. buildLandingIntent picks that screen by user role, and the activity
 * finishes once the next screen has been started.
 */
package co.valmera.app.ui.common.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.pushNotification.GenericPushModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.deeplink.NotificationPresenter
import co.valmera.app.ui.common.deeplink.NotificationView
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.DeeplinkHelper
import org.json.JSONObject
import javax.inject.Inject

class NotificationLandingActivity : BaseActivity(), NotificationView {

    @Inject
    lateinit var presenter: NotificationPresenter<NotificationView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachPresenter()
        // A missing extra becomes an empty string, which JSONObject rejects, so jsonObject ends up
        // null and the user is sent to the landing screen.
        var json = intent?.extras?.getString("param_json_object") ?: ""

        var jsonObject: JSONObject? = try {
            JSONObject(json)
        } catch (e: Exception) {
            null
        }

        // The presenter gets the raw string even when parsing failed.
        presenter.handleNotificationJson(json)

        if (jsonObject != null) {
            if (jsonObject.optString("type") == Analytics.NotificationType.NEW_PUSH.value) {
                val notification = Gson().fromJson<GenericPushModel>(
                    jsonObject.toString(),
                    GenericPushTypeToken().type
                )

                // Branch order matters: the deeplink branch applies only when openLinkExternally
                // equals INVALID and a deeplink is present. Otherwise YES opens openUrl outside
                // the app, a non-empty openUrl opens the web view, and anything else opens the
                // landing screen.
                when {
                    notification.openLinkExternally == Analytics.YesNo.INVALID.value &&
                            !notification.deeplink.isNullOrEmpty() -> {
                       val deeplinkModel = Gson().fromJson<DeeplinkModel>(
                            notification.deeplink,
                            DeeplinkModel::class.java
                        )
                        DeeplinkHelper.openDeeplink(
                            this,
                            deeplinkModel,
                            presenter.getUserDetails().type
                        )
                        finish()
                        // Returns so the shared finish at the end is not reached a second time.
                        return
                    }
                    notification.openLinkExternally == Analytics.YesNo.YES.value -> {
                        Intent(Intent.ACTION_VIEW, Uri.parse(notification.openUrl)).also {
                            startActivity(it)
                        }
                    }
                    notification.openUrl.isNotEmpty() -> {
                        val intent = Intent(this, CommonWebViewActivity::class.java)
                        with(intent) {
                            putExtra("PARAM_URL", notification.openUrl)
                            // For Share Button
                            putExtra("PARAM_SHOW_SHARE", true)
                        }
                        startActivity(intent)
                    }
                    else -> startActivity(buildLandingIntent())
                }
            } else {
                // optString yields an empty string when the key is absent, so a payload without
                // "deeplink" takes the else branch.
                var deeplink = jsonObject.optString("deeplink")
                if (deeplink.isNotEmpty()) {
                    val data = Gson().fromJson<DeeplinkModel>(
                        jsonObject.getString("deeplink"),
                        DeeplinkModel::class.java
                    )
                    DeeplinkHelper.openDeeplink(
                        this,
                        data,
                        presenter.getUserDetails().type
                    )
                } else {
                    var openType = jsonObject.optString("type")

                    val intent = buildLandingIntent()

                    // The landing screen receives the notification type and the original JSON
                    // string.
                    with(intent) {
                        putExtra("type", openType)
                        putExtra("param_json_object", json)
                    }
                    startActivity(intent)
                }
            }
        } else {
            startActivity(buildLandingIntent())
        }
        finish()
    }

    /**
     * Checks run in the order tutor, logged out, student, so a tutor flag wins over the others,
     * and a user matching none of them also gets the login landing screen.
     */
    fun buildLandingIntent(): Intent {
        return when {
            presenter.isTutorUser() -> Intent(
                this,
                HomeActivity::class.java
            )
            presenter.isLoggedOut() -> Intent(
                this,
                LoginLandingActivity::class.java
            )
            presenter.isStudentUser() -> Intent(
                this,
                StudentHomeActivity::class.java
            )
            else -> Intent(
                this,
                LoginLandingActivity::class.java
            )
        }
    }

    fun attachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun getComponent(): BaseViewModel? {
        return null
    }

    /**
     * Subclassing TypeToken keeps the generic GenericPushModel type available at runtime for
     * Gson's fromJson.
     */
    internal class GenericPushTypeToken : TypeToken<GenericPushModel>()
}
