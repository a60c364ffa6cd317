package co.valmera.app.ui.student.peerchallenge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * Backs the peer challenge web page: it renews the session token when the page asks, and turns
 * "attempt this test" from the page into the test link the screen then opens. Any failure closes
 * the screen.
 */
class PeerChallengeViewModel(
    dataManager: DataManager,
    private val disposables: CompositeDisposable,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(dataManager, schedulerProvider) {

    private val testLinkLiveData = MutableLiveData<TestLinkModel>()
    private val closeLiveData = MutableLiveData<Boolean>()

    fun getTestLinkLiveData(): LiveData<TestLinkModel> = testLinkLiveData

    fun getCloseLiveData(): LiveData<Boolean> = closeLiveData

    /** Deeplinks into the challenge are followed only for a signed-in user. */
    fun isDeeplinkAllowed(): Boolean = dataManager.isLoggedIn

    /** The value put in place of "{hash}" in a challenge link: the user's hash. */
    fun getHash(): String = dataManager.hash

    fun refreshAccessToken(organizationId: Int) {
        val body = JsonObject()
        body.addProperty("refreshToken", dataManager.refreshToken)
        body.addProperty("orgId", organizationId)
        disposables.add(
            dataManager.refreshAuthToken(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val token = response.authToken
                    if (token?.token != null) {
                        dataManager.accessToken = token.token
                        dataManager.tokenExpiryTime = token.tokenExpiryTime
                    }
                }, {
                    closeLiveData.value = true
                })
        )
    }

    fun attemptTest(batchTestId: Int) {
        disposables.add(
            dataManager.getTestLink(batchTestId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (response.testLink != null) testLinkLiveData.value = response
                    else closeLiveData.value = true
                }, {
                    closeLiveData.value = true
                })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
