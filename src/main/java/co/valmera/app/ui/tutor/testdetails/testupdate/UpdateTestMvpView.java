/*
 * Callbacks of the test timing editor: the view sets itself up on attach and later hands back the
 * saved time.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate;

import co.valmera.app.ui.base.MvpView;

/**
 * Editing a test's date and time.
 */
public interface UpdateTestMvpView extends MvpView {

    void initialise();

    /** The saved test time, handed back to the screen that opened the editor. */
    void returnResult(String testTime);
}
