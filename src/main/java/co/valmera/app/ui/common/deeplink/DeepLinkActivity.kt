/*
 * Handles VIEW intents for batch links: the URI's path segments supply a batch code at index 2 and
 * an optional tab at index 3. The login state reported by the presenter decides whether a tutor or
 * a student batch details screen opens, or the login landing screen when no one is signed in.
 * Intents with no action or another action, and any routing that throws, finish this activity.
 */
package co.valmera.app.ui.common.deeplink

import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.llp.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.deeplink.DeeplinkPresenter
import co.valmera.app.ui.common.deeplink.DeeplinkView
import co.valmera.app.utils.ErrorLogger
import javax.inject.Inject

class DeepLinkActivity : BaseActivity(), DeeplinkView {

    @Inject
    lateinit var presenter : DeeplinkPresenter<DeeplinkView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)
        attachPresenter()
        if (intent.action != null) {
            if (intent.action == Intent.ACTION_VIEW) {
                try {
                    // Example: a path /x/y/ABC123/notes gives segments [x, y, ABC123, notes], so
                    // the batch code is "ABC123" and the tab extra is "NOTES".
                    val segments = intent?.data?.pathSegments
                    // Tutor login is checked first, so a tutor session takes this branch even if
                    // the isLoggedIn check in the next branch would also pass.
                    if (presenter.isTutorLoggedIn()) {
                        if (segments?.size != null && segments.size > 2) {
                            Intent(this, BatchDetailsActivity::class.java).apply {
                                putExtra("PARAM_BATCH_CODE", segments[2])

                                if (segments.size > 3) {
                                    // Tab names are upper-cased with the default locale before
                                    // being passed on.
                                    putExtra(
                                        "param_open_tab",
                                        segments[3].toUpperCase()
                                    )
                                }
                            }.also {
                                startActivity(it)
                                finish()
                            }
                        }
                    } else if (presenter.isLoggedIn() || presenter.isStudentLoggedIn()) {
                        if (segments?.size != null && segments.size > 2) {
                            Intent(this, StudentBatchDetailsActivity::class.java).apply {
                                putExtra("PARAM_BATCH_CODE", segments[2])

                                if (segments.size > 3) {
                                    putExtra(
                                        "param_open_tab",
                                        segments[3].toUpperCase()
                                    )
                                }
                            }.also {
                                startActivity(it)
                                finish()
                            }
                        }
                    } else {
                        with(Intent(this, LoginLandingActivity::class.java)) {
                            startActivity(this)
                            finish()
                        }
                    }
                } catch (ex: Exception) {
                    ErrorLogger.logError(ex)
                    showMessage("Error loading!!")
                    finish()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Injection must come before onAttach because presenter is a lateinit field, and reading it
     * before injection throws.
     */
    fun attachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun getComponent(): BaseViewModel? {
        return null
    }
}
