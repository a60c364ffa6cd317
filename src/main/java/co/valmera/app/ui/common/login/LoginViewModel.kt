/*
 * Results reach the screen as Resource values in LiveData: loading first, then success or error.
 * guestLogin and loadOrgDetails each post to a field shared by every call, while fetchOrgSettings
 * returns fresh LiveData for each call. Role checks, organisation details and saving go through
 * one BasePresenter built with this view model's compositeDisposable. Failures pass through
 * withServerMessage, so the server's message is carried.
 */
package co.valmera.app.ui.common.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.rx.SchedulerProvider

/**
 * The login screens' state: who is signed in, the organisation's details and login settings, and
 * the guest login. A signed-in session is saved by BasePresenter.saveLoginDetails, on a
 * BasePresenter of this view model's own (saving needs no view).
 */
class LoginViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel(dataManager, schedulerProvider) {

    /**
     * It shares compositeDisposable, so its calls go into the same container as this view model's.
     */
    private val basePresenter = BasePresenter<MvpView>(dataManager, schedulerProvider, compositeDisposable)
    private val loginResult = MutableLiveData<Resource<UserLoginDetails>>()
    private val state = MutableLiveData<Resource<OrganizationDetails>>()

    /** This view model, the one the screen hands its BaseActivity (getComponent) for actions. */
    val activityComponent: LoginViewModel
        get() = this

    /** The result of the last sign-in (the guest login). */
    fun getLoginResult(): LiveData<Resource<UserLoginDetails>> = loginResult

    /** The organisation's details as loaded by loadOrgDetails. */
    fun getState(): LiveData<Resource<OrganizationDetails>> = state

    fun isLoggedIn() = basePresenter.isLoggedIn

    fun isTutor() = basePresenter.isTutor

    fun isStudent() = basePresenter.isStudent

    fun isParent() = basePresenter.isParent

    /** Whether the organisation's toolbar items or drawer options offer its posters. */
    fun isPostersEnabled() = basePresenter.organizationDetails?.let { org ->
        org.toolbarItems.orEmpty().any { it.deeplink?.screen == "SCREEN_MARKETING_COLLATERAL" } ||
            org.drawerOptions.orEmpty().any { it.deeplinkModel?.screen == "SCREEN_MARKETING_COLLATERAL" }
    } ?: false

    /** Shows or hides the screen's progress. */
    fun setLoading(loading: Boolean) = act(BaseViewModel.Actions.Action.UpdateLoader(loading))

    fun guestLogin(orgId: Int) {
        // Observers see loading before the request starts.
        loginResult.value = Resource.loading()
        // On failure, withServerMessage turns a RetrofitException with a non-blank errorMessage,
        // "Invalid code" say, into an Exception with that message and the original as its cause.
        // Any other error passes through unchanged.
        compositeDisposable.add(dataManager.guestLogin(orgId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val details = UserLoginDetails.parseLoginDetails(response)
                // The server answered, but its response could not be read as login details, so
                // this is reported as an error.
                if (details == null) {
                    loginResult.value = Resource.error(IllegalStateException("The login details could not be read"))
                } else {
                    // The session is saved before success is posted, so observers that react to it
                    // find the user signed in.
                    basePresenter.saveLoginDetails(details)
                    loginResult.value = Resource.success(details)
                }
            }, { error -> loginResult.value = Resource.error(error.withServerMessage()) }))
    }

    /** Loads and saves the details of the organisation with that code. */
    fun loadOrgDetails(orgCode: String) {
        state.value = Resource.loading()
        compositeDisposable.add(dataManager.getOrgDetailsByCode(orgCode)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val details = response.orgDetailsData?.organizationDetails
                // The details are saved even when the response had none, and orgCode is stored
                // only after a successful response.
                basePresenter.saveOrganizationDetails(details)
                dataManager.orgCode = orgCode
                state.value = Resource.success(details)
            }, { error -> state.value = Resource.error(error.withServerMessage()) }))
    }

    /** The login settings saved by the last fetchOrgSettings, or null. */
    fun getSavedOrgSettings(): OrgSettingsResponse? = dataManager.savedOrgSettings

    /** Fetches (and saves) the organisation's login settings for this device's country and time zone. */
    fun fetchOrgSettings(deviceCountry: String, timeZone: String): LiveData<Resource<OrgSettingsResponse>> {
        // Each call gets its own LiveData starting at loading, so callers must observe the one
        // returned.
        val result = MutableLiveData<Resource<OrgSettingsResponse>>().apply { value = Resource.loading() }
        // Falls back to the application's orgCode when none has been saved.
        val orgCode = dataManager.orgCode ?: ValmeraApplication.orgCode
        compositeDisposable.add(dataManager.getOrgSettings(dataManager.orgId, orgCode, deviceCountry, timeZone)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                dataManager.saveOrgSettings(response)
                // The settings were saved just before success is posted, so getSavedOrgSettings
                // already returns them when observers run.
                result.value = Resource.success(response)
            }, { error -> result.value = Resource.error(error.withServerMessage()) }))
        return result
    }
}

/** An API failure carrying the server's message (RetrofitException.errorMessage) as its own. */
internal fun Throwable.withServerMessage(): Throwable =
    (this as? RetrofitException)?.errorMessage?.takeIf { it.isNotBlank() }?.let { Exception(it, this) } ?: this
