/*
 * Connects the sign-up sheet to its host activity. It observes the view model's contact result for
 * the activity's lifetime and turns each state into progress, a toast and finishing, or an error.
 */
package co.valmera.app.ui.base

import androidx.lifecycle.Observer

/**
 * The sign-up sheet's actions for its host screen: closing ends the screen; a contact goes to the
 * backend through the view model, and once it is saved the screen shows the server's message and
 * closes (an error is shown and the sheet stays).
 */
class BottomSheetPresenter(
    private val activity: BaseActivity,
    private val viewModel: BottomSheetViewModel
) : BottomSheetFragment.BottomSheetContract {

    init {
        // Observed with the activity as owner, so updates arrive only while it is started and the
        // observer is removed when it is destroyed.
        viewModel.getContactResult().observe(activity, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> activity.showProgress()
                ResourceStatus.SUCCESS -> {
                    activity.hideProgress()
                    // The toast text is null when the result carries no data.
                    activity.showToast(it.data?.message)
                    activity.finish()
                }
                ResourceStatus.ERROR -> {
                    activity.hideProgress()
                    activity.onError(it.error?.message)
                }
            }
        })
    }

    override fun onCloseClicked() {
        activity.finish()
    }

    override fun submitContact(contactNo: String, extra: String?, id: Long) {
        viewModel.submitContact(contactNo, extra, id)
    }
}
