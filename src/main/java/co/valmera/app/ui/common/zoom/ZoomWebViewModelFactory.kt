/*
 * Lets ViewModelProvider build ZoomWebViewModel with the three constructor arguments it needs,
 * which a default factory can't supply.
 */
package co.valmera.app.ui.common.zoom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/** Makes the Zoom screen's view model on the injected data manager, subscriptions and schedulers. */
class ZoomWebViewModelFactory(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself. Any
        // other class throws, naming the class asked for.
        if (modelClass.isAssignableFrom(ZoomWebViewModel::class.java)) {
            return ZoomWebViewModel(dataManager, compositeDisposable, schedulerProvider) as T
        }
        throw IllegalArgumentException("Unknown view model " + modelClass.name)
    }
}
