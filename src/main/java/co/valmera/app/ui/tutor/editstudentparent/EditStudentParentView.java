/*
 * Callbacks the parent-editing presenter drives on screen open, after a save and after removal.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import co.valmera.app.ui.base.MvpView;

/**
 * Editing (or removing) a student's parent.
 */
public interface EditStudentParentView extends MvpView {

    void trackScreen();

    void onProfileUpdated(String name, String mobile);

    void onParentDeleted();
}
