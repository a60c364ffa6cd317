/*
 * Builds one JSON body from the form's fields and the chosen recipients, posts it, and shows the
 * outcome. The screen closes only after a success, so a failed send leaves the form filled for
 * another try.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Recommends a store course to the recipients picked (batches, courses or app users), as a
 * notification with a title and text, by SMS too if asked.
 */
class Presenter<V : ViewContract> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun sendRecommendation(courseId: Int, title: String, text: String, sendSms: Boolean, recipients: List<*>) {
        // The body has the shape {"courseId", "title", "text", "sendSMS", "recipients"}. Title and
        // text are trimmed, so "  Hi " is sent as "Hi".
        val recommendation = JsonObject()
        recommendation.addProperty("courseId", courseId)
        recommendation.addProperty("title", title.trim())
        recommendation.addProperty("text", text.trim())
        // The flag is sent as a number: 1 for true, 0 for false.
        recommendation.addProperty("sendSMS", if (sendSms) 1 else 0)
        // Gson serialises the recipients list from whatever element type the caller passed. An
        // empty list is sent as [].
        recommendation.add("recipients", Gson().toJsonTree(recipients))
        view.showLoading()
        compositeDisposable.add(
            dataManager.recommendCourse(dataManager.accessToken, recommendation)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The server's message is shown when it has one, else a default text.
                    view.showToast(response.message ?: "Recommendation sent")
                    view.goBack()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A RetrofitException's non-empty message is shown. Other errors, and empty
                    // messages, fall back to the generic text.
                    view.showError((error as? RetrofitException)?.errorMessage?.takeIf { it.isNotEmpty() }
                        ?: "Couldn't send the recommendation")
                })
        )
    }
}
