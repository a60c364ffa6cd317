/*
 * Callbacks that UserProfilePresenter makes on the ui scheduler after a request ends, and only
 * while the view is attached; setUserName and setActiveStatus follow onProfileLoaded.
 */
package co.valmera.app.ui.common.userprofile

import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * A user's profile: its header (name, picture, status) and its tabs.
 */
interface UserProfileView : MvpView {

    fun onProfileLoaded(response: TabsResponseModel.TabsResponse?)

    fun setUserName(name: String)

    /** The student's new status (1 active, 0 inactive). */
    fun setActiveStatus(status: Int)

    fun onProfileImageUpdated(imageUrl: String)

    fun onProfilePicRemoved()

    /** The user was deleted; the profile closes. */
    fun closeScreen()
}
