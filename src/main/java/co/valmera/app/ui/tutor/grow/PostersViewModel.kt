/*
 * Publishes posters as read-only LiveData backed by a private mutable one. loadPosters moves it to
 * loading, then to success or error from the data manager's posters request, which runs on the io
 * scheduler and reports on the ui scheduler. component is only held and handed out.
 */
package co.valmera.app.ui.tutor.grow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.rx.SchedulerProvider

/**
 * Loads the marketing posters for PostersActivity and publishes them as a Resource: loading, then
 * the list or the error.
 */
class PostersViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
        BaseViewModel(dataManager, schedulerProvider) {

    private val _posters = MutableLiveData<Resource<ArrayList<PosterItemModel>>>()
    val posters: LiveData<Resource<ArrayList<PosterItemModel>>> = _posters

    /** The screen's component, when the screen hands one over; null until then. */
    private var component: ActivityComponent? = null

    fun getComponent(): ActivityComponent? = component

    fun loadPosters() {
        // Sets value directly, so loadPosters must be called on the main thread; observers see
        // loading before the request starts.
        _posters.value = Resource.loading()
        // The subscription joins the base class's disposables. A null data list becomes an empty
        // success, so observers never get a null list on success.
        compositeDisposable.add(dataManager.posters
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    _posters.value = Resource.success(response.data ?: ArrayList())
                }, { error ->
                    _posters.value = Resource.error(error)
                }))
    }
}
