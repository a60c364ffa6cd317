/*
 * Receives what the delete-user presenter produces for paging and deletion.
 */
package co.valmera.app.ui.tutor.deleteuser;

import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;

/**
 * Removing the organisation's students and parents: the users page by page and the deletion.
 */
public interface DeleteUserView extends MvpView {

    BasePresenter getBasePresenter();

    /**
     * data may be null when the reply has no users block.
     */
    void onUsersLoaded(DeleteUserApiModel.DeleteUsersData data);

    /** single is true when one user was deleted, false for a selection. */
    void trackDeleteMode(boolean single);

    /**
     * Called after a successful deletion, following trackDeleteMode.
     */
    void onRefreshRequested();
}
