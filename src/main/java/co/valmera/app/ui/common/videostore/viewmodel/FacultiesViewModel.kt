/*
 * Holds the state of a faculty list that pages by offset, plus two write calls. Each loadFaculties
 * call gets a generation number, and only the newest call's result reaches allFacultiesResult, so
 * a slow older search can't overwrite a newer one. Adding and removing faculties post to their own
 * LiveData, so their loading and results don't disturb the list's.
 */
package co.valmera.app.ui.common.videostore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A store course's faculties, a page at a time (searchable), with the recommended faculties and
 * the permission text; adds faculties (contacts) and removes them.
 * allFacultiesResult carries (reload, page): reload true when the list starts afresh.
 */
class FacultiesViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel(dataManager, schedulerProvider) {

    companion object {
        const val PAGE_SIZE = 20
    }

    /**
     * Read at every load and not cleared by a reload. Set it before calling loadFaculties(true) to
     * run a new search.
     */
    var searchQuery: String? = null
    /**
     * Set here, but never checked here before a load starts.
     */
    var isLoading: Boolean = false
    var hasMore: Boolean = true
    /**
     * Counts faculties received, not pages.
     */
    private var offset = 0
    /**
     * Raised on every load. A response carrying an older number is dropped.
     */
    private var loadGeneration = 0

    /**
     * The first value of the pair tells the observer whether to replace its list or append to it.
     */
    private val allFaculties = MutableLiveData<Resource<Pair<Boolean, AllFacultiesModel>>>()
    private val facultyAdded = MutableLiveData<Resource<FacultyAddedResponseModel>>()
    private val facultyMessage = MutableLiveData<Resource<String>>()

    val allFacultiesResult: LiveData<Resource<Pair<Boolean, AllFacultiesModel>>> get() = allFaculties
    val facultyAddedResult: LiveData<Resource<FacultyAddedResponseModel>> get() = facultyAdded
    val facultyMessageResult: LiveData<Resource<String>> get() = facultyMessage

    /** The first page again when [reload], else the next page. */
    fun loadFaculties(reload: Boolean, courseId: Int) {
        if (reload) {
            offset = 0
            hasMore = true
        }
        // After the last page, this returns silently: no loading state is posted and no request is
        // made.
        if (!hasMore) return
        isLoading = true
        val generation = ++loadGeneration
        allFaculties.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getStoreCourseFaculties(courseId, searchQuery, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (generation != loadGeneration) return@subscribe
                    isLoading = false
                    // A missing model becomes an empty one, so observers always receive a non-null
                    // value.
                    val model = response.allFacultiesModel ?: AllFacultiesModel()
                    // When the list is missing the count is 0, which also ends the paging.
                    val count = model.facultiesModel?.facultiesInfoList?.size ?: 0
                    offset += count
                    // A page of 20 moves offset to 20 and keeps paging. A following page of 5
                    // moves it to 25 and stops. A failure leaves offset as it was, so a retry
                    // repeats the same slice.
                    hasMore = count >= PAGE_SIZE
                    allFaculties.value = Resource.success(Pair(reload, model))
                }, { error ->
                    if (generation != loadGeneration) return@subscribe
                    isLoading = false
                    allFaculties.value = Resource.error(error)
                })
        )
    }

    /**
     * Posts {"courseId", "contacts": [{"name", "mobile"}, ...]}. An empty contact list is sent as
     * an empty array.
     */
    fun addFaculty(courseId: Int, contacts: ArrayList<ContactModel>) {
        val body = JsonObject()
        body.addProperty("courseId", courseId)
        val list = JsonArray()
        for (contact in contacts) {
            val item = JsonObject()
            item.addProperty("name", contact.name)
            item.addProperty("mobile", contact.mobile)
            list.add(item)
        }
        body.add("contacts", list)
        facultyAdded.value = Resource.loading()
        compositeDisposable.add(
            dataManager.addStoreCourseFaculties(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ facultyAdded.value = Resource.success(it) }, { facultyAdded.value = Resource.error(it) })
        )
    }

    /**
     * Sends each faculty's id with its active flag under "faculties". On success it emits the
     * server's message, or a default text when the server sends none.
     */
    fun removeFaculty(courseId: Int, faculties: ArrayList<UpdateFacultyModel>) {
        val body = JsonObject()
        body.addProperty("courseId", courseId)
        val list = JsonArray()
        for (faculty in faculties) {
            val item = JsonObject()
            item.addProperty("id", faculty.id)
            item.addProperty("active", faculty.active)
            list.add(item)
        }
        body.add("faculties", list)
        facultyMessage.value = Resource.loading()
        compositeDisposable.add(
            dataManager.updateStoreCourseFaculties(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ facultyMessage.value = Resource.success(it.message ?: "Faculty removed") },
                    { facultyMessage.value = Resource.error(it) })
        )
    }
}
