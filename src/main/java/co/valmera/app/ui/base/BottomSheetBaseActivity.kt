/*
 * Hosts a sheet-style screen chosen by a `DeeplinkModel` passed in the intent extras under
 * "DEEPLINK_MODEL". The sign-up alias loads `BottomSheetFragment` into the container; a
 * "UTIL_BROWSER" screen shows a `UtilBrowser` dialog; anything else is logged and the activity
 * finishes. `onCreate` must assign `viewModel` before the lazy presenter or `getActivityComponent`
 * is used, because both read it. Close and contact callbacks go to the presenter; back navigation
 * goes to `onBackPressed`.
 */
package co.valmera.app.ui.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.llp.R
import java.util.Locale
import kotlinx.android.synthetic.main.activity_sign_up_bottom_sheet.*
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BottomSheetViewModel
import co.valmera.app.ui.common.DeeplinkType
import co.valmera.app.ui.feature.UtilBrowser
import co.valmera.app.ui.feature.UtilBrowser.UtilBrowserContract
import co.valmera.app.ui.base.BottomSheetFragment
import co.valmera.app.ui.base.BottomSheetFragment.BottomSheetContract
import co.valmera.app.ui.base.BottomSheetPresenter

class BottomSheetBaseActivity : BaseActivity(), BottomSheetFragment.BottomSheetContract, UtilBrowserContract {


    private lateinit var viewModel: BottomSheetViewModel

    /**
     * This is lazy because `viewModel` is `lateinit` and only exists after `onCreate`; touching
     * the presenter earlier throws.
     */
    private val presenter: BottomSheetContract by lazy {
        BottomSheetPresenter(this, viewModel)
    }


    override fun getActivityComponent(): ActivityComponent {
        return viewModel.getComponent()
    }


    companion object

    /**
     * Builds an event map with "ACTION" and, only when non-null, "source". Tracking failures are
     * logged, not rethrown.
     */
    private fun trackEvent(action: String, source: String?) {
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = action
            source?.let { map["source"] = it }
            AnalyticsTracker.logEvent(map, this)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    override fun onCloseClicked() {
        presenter.onCloseClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_bottom_sheet)
        viewModel = ViewModelProvider(this, viewModelFactory)[BottomSheetViewModel::class.java]
        viewModel.setActivityComponent(activityComponent)
        // Portrait is forced on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The deeplink is handled only on first creation; after recreation the fragment manager
        // restores what was shown, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            handleDeeplink()
        }
        // Tapping the empty area outside the sheet behaves like pressing back.
        emptyView.setOnClickListener { onBackPressed() }
    }

    private fun handleDeeplink() {
        val deeplinkModel = intent?.extras?.getParcelable<DeeplinkModel>("DEEPLINK_MODEL")
        // The match ignores case using the default locale. A missing model or `paramOne` makes the
        // subject null, which falls to the else branch.
        when (deeplinkModel?.paramOne?.toLowerCase(Locale.getDefault())) {
            DeeplinkType.SIGNUP.alias -> {
                val bottomSheetFragment = BottomSheetFragment.newInstance(deeplinkModel)
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                    replace(R.id.container, bottomSheetFragment, DeeplinkType.SIGNUP.alias)
                }.commit()
                // The click is tracked only when the deeplink carries a source.
                deeplinkModel?.paramSource?.let { trackEvent("Sign up Click",it) }
            }
            else -> {
                if (deeplinkModel != null && deeplinkModel.screen == "UTIL_BROWSER") {
                    UtilBrowser.newInstance(deeplinkModel)
                        .show(supportFragmentManager, UtilBrowser::class.java.name)
                } else {
                    timber.log.Timber.e("Unrecognised DeeplinkModel received for BottomSheet: $deeplinkModel")
                    finish()
                }
            }
        }
    }

    override fun goBack() {
        onBackPressed()
    }

    override fun submitContact(contactNo: String, extra: String?, id: Long) {
        presenter.submitContact(contactNo, extra, id)
    }
}
