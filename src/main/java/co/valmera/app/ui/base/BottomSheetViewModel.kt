/*
 * Holds two unrelated pieces of screen state: an ActivityComponent, and a LiveData that
 * submitContact moves from loading to success or error. The request runs on the io scheduler and
 * reports on the ui scheduler. Its subscription joins the compositeDisposable inherited from
 * BaseViewModel.
 */
package co.valmera.app.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.common.login.withServerMessage
import co.valmera.app.utils.rx.SchedulerProvider

/**
 * The state of BottomSheetBaseActivity: the screen's injector, handed over by the screen, and the
 * contact a visitor leaves on the sign-up sheet, sent to the backend.
 */
class BottomSheetViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel(dataManager, schedulerProvider) {

    /**
     * lateinit, so calling getComponent before setActivityComponent throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    private lateinit var screenComponent: ActivityComponent
    private val contactResult = MutableLiveData<Resource<BaseResponseModel>>()

    fun getComponent(): ActivityComponent = screenComponent

    fun setActivityComponent(component: ActivityComponent) {
        screenComponent = component
    }

    /** The result of the last submitContact. */
    fun getContactResult(): LiveData<Resource<BaseResponseModel>> = contactResult

    fun submitContact(contactNo: String, extra: String?, id: Long) {
        // Loading is set at once, before the request starts, so observers see it first. Each call
        // overwrites whatever result the previous call left.
        contactResult.value = Resource.loading()
        compositeDisposable.add(dataManager.submitSignUpContact(contactNo, extra, id)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> contactResult.value = Resource.success(response) },
                { error -> contactResult.value = Resource.error(error.withServerMessage()) }))
    }
}
