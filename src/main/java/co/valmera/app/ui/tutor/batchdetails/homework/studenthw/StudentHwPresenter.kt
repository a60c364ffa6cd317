/*
 * Drives the review screen for one student's submission. fetchStudentHomework and saveStatus turn
 * on the view's loading state, call the DataManager on the io scheduler and report back on the ui
 * scheduler. sendSubmitReminder runs without a loader and only shows a toast. Every subscription
 * joins the shared CompositeDisposable, and each callback first checks that the view is still
 * attached. setBatchId must come before getStorageInfo is read.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.net.Uri
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentsPresenter
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * A student's homework submission: loads it, reminds the student to submit, and saves the tutor's
 * status, remarks and remark attachments.
 */
class StudentHwPresenter<V : StudentHwView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    HomeworkAttachmentsPresenter<V> {

    private var batchId: String? = null

    fun setBatchId(batchId: String) {
        this.batchId = batchId
    }

    /**
     * Returns the batch id given to setBatchId, or null before that call.
     */
    override fun getStorageInfo(): String? = batchId

    /** The file name a url or local path ends in ("answer.pdf"), which tells its type. */
    override fun getFileExtension(path: String?): String {
        if (path == null) return ""
        // Example: a path ending in /homework/answer.pdf gives answer.pdf. When there is no path
        // segment, the whole input comes back unchanged.
        return Uri.parse(path).lastPathSegment ?: path
    }

    /**
     * One PermissionEnum for each manifest permission string, in the order given.
     */
    fun buildPermissionRequests(vararg permissions: String): Array<PermissionEnum> =
        permissions.map { PermissionEnum.fromManifestPermission(it) }.toTypedArray()

    /** YES when the organisation has voice notes on for homework. */
    fun getVoiceNoteStatus(): Int =
        if (isFeatureEnabled("voiceNote")) Analytics.YesNo.YES.value else Analytics.YesNo.NO.value

    fun fetchStudentHomework(homeworkId: Int, studentHwId: Int) {
        // Paired with the hideLoading calls on both the success path and the error path, which run
        // while the view is still attached.
        view.showLoading()
        compositeDisposable.add(
            dataManager.getStudentHomework(homeworkId, studentHwId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // response.data may be null; the view's callback takes a nullable detail.
                    view.onStudentHomeworkLoaded(response.data)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // An error that isn't a RetrofitException becomes null here, and the tag names
                    // the failing call for handleError.
                    handleError(error as? RetrofitException, null, "API_STUDENT_HOMEWORK")
                })
        )
    }

    fun sendSubmitReminder(homeworkId: Int, studentHwId: Int) {
        // Unlike the other two calls, this one sends both ids in a JSON body rather than as
        // arguments to the DataManager.
        val body = JsonObject().apply {
            addProperty("homeworkId", homeworkId)
            addProperty("studentHwId", studentHwId)
        }
        compositeDisposable.add(
            dataManager.remindHomeworkSubmission(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // No loader is shown for the reminder, so success only shows up as this toast.
                    if (isViewAttached) view.showToast("Reminder sent")
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_HOMEWORK_REMINDER")
                })
        )
    }

    /** request: {sendSMS, remarks, status, remarkAttachments: [{id?, attachment, filename}]}. */
    fun saveStatus(homeworkId: Int, studentHwId: Int, request: JsonObject) {
        // request is passed on as the caller built it; nothing here checks its fields.
        view.showLoading()
        compositeDisposable.add(
            dataManager.saveHomeworkStatus(homeworkId, studentHwId, request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onSaveSuccess()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_HOMEWORK_STATUS")
                })
        )
    }
}
