/*
 * Splash logic backed by DataManager: a one-time referrer check flag, the org settings request
 * whose result goes to the view, and storage of UTM data as a JSON string. fetchOrgSettings reads
 * the device country and time zone from the view when it is called, so the view must be attached
 * first.
 */
package co.valmera.app.ui.common.splash

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the organisation's login settings for the splash, and keeps the install referrer's UTM
 * data until it can be posted after sign-in.
 */
class KSplashPresenter<V : KSplashView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The install referrer is read on the first launch only. */
    fun shouldCheckReferrer(): Boolean {
        // The flag is set before the referrer is read, so a failed read is not retried on later
        // launches.
        if (dataManager.isReferrerChecked) {
            return false
        }
        dataManager.isReferrerChecked = true
        return true
    }

    fun fetchOrgSettings(orgId: Int, orgCode: String) {
        compositeDisposable.add(
            dataManager.getOrgSettings(orgId, orgCode, view.getDeviceCountry(), view.getTimeZoneId())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.onOrgSettingsLoaded(response.data)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_ORG_SETTINGS")
                })
        )
    }

    fun updateUtmData(utmModel: UtmModel, referrerUrl: String) {
        val utm = Gson().toJsonTree(utmModel).asJsonObject
        // Stores the same JSON shape that UtmPresenter.saveUtm stores, the UtmModel fields plus
        // referrerUrl. A later call replaces the stored value.
        utm.addProperty("referrerUrl", referrerUrl)
        dataManager.utmData = utm.toString()
    }
}
