/*
 * Callbacks that AnnouncementPresenter drives for one announcement: a started notice before each
 * request, and a result callback only after a success.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import androidx.fragment.app.FragmentActivity;

import co.valmera.app.ui.base.MvpView;

/**
 * One announcement of a batch or online course, to edit or delete.
 */
public interface AnnouncementView extends MvpView {

    /** The hosting activity (a BaseActivity; typed loosely until BaseActivity is in the build). */
    FragmentActivity getBaseActivity();

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    Object getActivityHelper();

    String getDisplayTitle();

    /**
     * Called before the edit request is sent; onDescriptionUpdated follows only if it succeeds.
     */
    void onEditStarted();

    void onDescriptionUpdated(String description);

    /**
     * Called before the delete request; onAnnouncementDeleted follows only on success.
     */
    void onDeleteRequested();

    void onAnnouncementDeleted();
}
