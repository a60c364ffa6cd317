/*
 * Follows the pattern of the other view models. fetchData sets loading, subscribes on io, observes
 * on ui and publishes success or error into one LiveData. The subscription is added to
 * compositeDisposable.
 */
package co.valmera.app.ui.base.viewModelTest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.rx.SchedulerProvider

/**
 * The developer screen's view model: it fetches the apps the organisation blocks, to try a
 * view-model call end to end.
 */
class MViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel(dataManager, schedulerProvider) {

    private val result = MutableLiveData<Resource<List<String>>>()

    fun getResultLiveData(): LiveData<Resource<List<String>>> = result

    fun fetchData() {
        result.value = Resource.loading()
        // Success publishes only the blockedPackages list from the response's data. The error is
        // passed on unchanged, without the withServerMessage step that BottomSheetViewModel
        // applies.
        compositeDisposable.add(
            dataManager.getBlockedPackages(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ result.value = Resource.success(it.data.blockedPackages) },
                    { result.value = Resource.error(it) })
        )
    }
}
