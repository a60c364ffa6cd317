/*
 * Hands the provider a PeerChallengeViewModel built from the three collaborators it was given.
 */
package co.valmera.app.ui.student.peerchallenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/** Builds the PeerChallengeViewModel with the screen's injected collaborators. */
class PeerChallengeViewModelFactory(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The assignability test accepts PeerChallengeViewModel and its supertypes, which is what
        // makes the unchecked cast hold.
        if (modelClass.isAssignableFrom(PeerChallengeViewModel::class.java)) {
            return PeerChallengeViewModel(dataManager, compositeDisposable, schedulerProvider) as T
        }
        // Any other requested class fails at once.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
