/*
 * Sends the pasted meeting link to the server as a JSON body with one zoomLink property. The reply
 * and any failure message are exposed as LiveData for the screen to observe. The call runs on the
 * io scheduler and delivers on the ui scheduler, so both LiveData values are set on the main
 * thread.
 */
package co.valmera.app.ui.common.zoom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The Zoom live screen's state: saving the meeting link the tutor pastes. The server's reply goes
 * to responseLiveData (the screen closes on success); a failure's message to toastMessage.
 */
class ZoomWebViewModel(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val response = MutableLiveData<BaseResponseModel>()
    private val toast = MutableLiveData<String>()

    val responseLiveData: LiveData<BaseResponseModel> get() = response
    val toastMessage: LiveData<String> get() = toast

    fun saveZoomLink(link: String) {
        val body = JsonObject()
        body.addProperty("zoomLink", link)
        compositeDisposable.add(
            dataManager.saveZoomLink(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response.value = it }, { toast.value = it.message ?: "Couldn't save the link" })
        )
    }

    override fun onCleared() {
        // clear rather than dispose leaves the injected CompositeDisposable usable; a call still
        // pending is dropped and sets nothing.
        compositeDisposable.clear()
        super.onCleared()
    }
}
