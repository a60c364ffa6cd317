/*
 * Keeps one process-wide instance, created lazily with double-checked locking on a volatile field,
 * that the live screens share. Participants are held in an insertion-ordered map handed out by
 * reference, so callers edit it directly, while two LiveData fields carry the students and a
 * participant's profile to observers. release swaps in a fresh coroutine scope and clear empties
 * the data, independently of each other.
 */
package co.valmera.app.ui.live

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The running live session, shared by its screens: the participants known so far (by user id as
 * text), the session's event bus, and a coroutine scope that ends with the session.
 */
class LiveSessionManager private constructor() {

    /** The live session's own events (e.g. [ProfileUpdateEvent]). */
    class LiveEventBus {
        /**
         * A PublishSubject replays nothing: subscribers see only events published after they
         * subscribe.
         */
        private val subject = PublishSubject.create<Any>()

        fun publish(event: Any) = subject.onNext(event)

        fun toObservable(): Observable<Any> = subject
    }

    private val users = LinkedHashMap<String, StudentBaseModel>()
    private val eventBus = LiveEventBus()
    /**
     * SupervisorJob keeps one failing child from cancelling the others; the field is a var so
     * release can replace it.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The batch's students, when the screen has loaded them; seeds [getUsers]. */
    val students = MutableLiveData<List<StudentBaseModel>>()

    /** A participant's profile, as it arrives over the session's messages. */
    val participantMetaData = MutableLiveData<MetaData?>()

    fun getUsers(): MutableMap<String, StudentBaseModel> = users

    fun getEventBus(): LiveEventBus = eventBus

    fun getScope(): CoroutineScope = scope

    /** Ends the session's work; a later session gets a fresh scope. */
    fun release() {
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    fun clear() {
        users.clear()
        // postValue lets clear run off the main thread; observers see the empty values a little
        // later.
        students.postValue(emptyList())
        participantMetaData.postValue(null)
    }

    companion object {
        @Volatile
        private var instance: LiveSessionManager? = null

        fun getInstance(): LiveSessionManager =
            instance ?: synchronized(this) { instance ?: LiveSessionManager().also { instance = it } }
    }
}
