/*
 * Standalone helpers for the live screen: LiveData observers that fill the shared user map in
 * LiveSessionManager, dialog click listeners that only dismiss, a once-per-second countdown
 * thread, and an Rx error consumer that swallows errors.
 */
package co.valmera.app.ui.live

import android.content.DialogInterface
import androidx.lifecycle.Observer
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import co.valmera.app.ui.live.LiveSessionManager
import co.valmera.app.ui.live.ProfileUpdateEvent

///////////////// Observers //////////////

object StudentsObserver : Observer<List<StudentBaseModel>> {
    /**
     * Fills the user map, keyed by the id string, only while the map is empty, so once any user is
     * present later list emissions are ignored.
     */
    override fun onChanged(models: List<StudentBaseModel>) {
        if (LiveSessionManager.getInstance().getUsers().isEmpty()) {
            for (child in models) {
                LiveSessionManager.getInstance().getUsers().put(child.id.toString(), child)
            }
        }
    }
}

object MetaDataObserver : Observer<MetaData?> {
    /**
     * Null metadata is ignored. Otherwise the user entry is added or replaced, and a
     * ProfileUpdateEvent tells subscribers to refresh.
     */
    override fun onChanged(metaData: MetaData?) {
        metaData?.let {
            val newStudent = StudentBaseModel(it.userId, it.name, it.imageUrl)

            LiveSessionManager.getInstance().getUsers().put(metaData.userId.toString(), newStudent)
            LiveSessionManager.getInstance().getEventBus().publish(ProfileUpdateEvent())
        }
    }
}
///////////////// Dialogs //////////////

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

object DialogCloseListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

///////////////// Handlers & Threads //////////////
class ElapsedTimeRunnable(
    private val activity: co.valmera.app.ui.live.GoLiveActivity,
    private val elapsed: Ref.LongRef
) :
    Runnable {
    /**
     * Runs on a background thread and posts one tick to the UI thread each second, looping until
     * the thread is interrupted.
     */
    override fun run() {
        try {
            while (true) {
                Thread.sleep(1000)
                activity.runOnUiThread(TickRunnable(this@ElapsedTimeRunnable))
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    class TickRunnable(private val elapsedTime: ElapsedTimeRunnable) :
        Runnable {
        override fun run() {
            // The shared LongRef is decremented on the UI thread, so a value starting at 60 reads
            // 59 after the first tick and is then passed to updateCountdownFor.
            elapsedTime.elapsed.element -= 1
            co.valmera.app.ui.live.GoLiveActivity.updateCountdownFor(
                elapsedTime.activity,
                elapsedTime.elapsed.element
            )
        }
    }
}

/**
 * Receives errors and discards them, so nothing is reported or rethrown.
 */
class ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }

}
