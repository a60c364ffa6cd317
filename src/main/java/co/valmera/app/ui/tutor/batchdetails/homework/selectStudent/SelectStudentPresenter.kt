package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages a batch's students (to assign a homework to) or a homework's students (to approve their
 * submissions), searched by name, and approves the chosen students' submissions.
 */
class SelectStudentPresenter<V : SelectStudentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var offset = 0
    private var generation = 0

    fun isLoadMore(): Boolean = loading

    fun isLoadMoreEnabled(): Boolean = hasMore

    fun getSelectedStudentList(batchCode: String, isLoadFirst: Boolean, query: String?) {
        if (isLoadFirst) reset()
        val gen = generation
        loading = true
        compositeDisposable.add(
            dataManager.getBatchStudents(batchCode, "current", 1, query, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (gen != generation) return@subscribe
                    loading = false
                    if (!isViewAttached) return@subscribe
                    val students = response.studentsList?.students ?: ArrayList()
                    page(students.size)
                    view.onStudentsLoaded(isLoadFirst, students)
                }, { error ->
                    if (gen != generation) return@subscribe
                    loading = false
                    if (!isViewAttached) return@subscribe
                    handleError(error as? RetrofitException, null, "API_BATCH_STUDENTS")
                })
        )
    }

    fun getAssignmentStudentList(homeworkId: Int, isLoadFirst: Boolean, query: String?) {
        if (isLoadFirst) reset()
        val gen = generation
        loading = true
        compositeDisposable.add(
            dataManager.getHomeworkStudents(homeworkId, query, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (gen != generation) return@subscribe
                    loading = false
                    if (!isViewAttached) return@subscribe
                    page(response.data?.students?.size ?: 0)
                    view.onStudentDetailsLoaded(isLoadFirst, response.data)
                }, { error ->
                    if (gen != generation) return@subscribe
                    loading = false
                    if (!isViewAttached) return@subscribe
                    handleError(error as? RetrofitException, null, "API_HOMEWORK_STUDENTS")
                })
        )
    }

    /**
     * Approves the submissions of studentIdListToInclude, or with isAllStudents of every student
     * but studentIdListToExclude; sendMsg 1 texts them.
     */
    fun approveAssignments(
        assignmentId: Int,
        studentIdListToInclude: ArrayList<Int>,
        studentIdListToExclude: ArrayList<Int>,
        isAllStudents: Boolean,
        sendMsg: Int
    ) {
        val body = JsonObject().apply {
            addProperty("homeworkId", assignmentId)
            add("include", JsonArray().apply { studentIdListToInclude.forEach { add(it) } })
            add("exclude", JsonArray().apply { studentIdListToExclude.forEach { add(it) } })
            addProperty("isAllStudents", isAllStudents)
            addProperty("sendSms", sendMsg)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.approveHomeworkSubmissions(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onApproveSuccess()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_APPROVE_HOMEWORK")
                })
        )
    }

    private fun reset() {
        generation++
        offset = 0
        hasMore = true
    }

    private fun page(count: Int) {
        offset += count
        hasMore = count >= PAGE_SIZE
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
