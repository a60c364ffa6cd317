/*
 * Row callbacks for a batch's tests: a tap on a test, a tap on its attempt action, and a check of
 * the viewer's role.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import co.valmera.app.data.model.base.TestBaseModel;

/**
 * What a row of a batch's tests asks of its screen.
 */
public interface TestItemListener {

    void onTestClicked(TestBaseModel test);

    void onAttemptTestClicked(TestBaseModel test);

    /** A student's rows offer to attempt the test; a tutor's open its performance. */
    boolean isStudent();
}
