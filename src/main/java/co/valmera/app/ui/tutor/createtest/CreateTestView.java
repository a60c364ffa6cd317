/*
 * Receives the results the create-test presenter produces once its requests finish.
 */
package co.valmera.app.ui.tutor.createtest;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The create-test flow's host: the batch's subjects and access, and the assigned test.
 */
public interface CreateTestView extends MvpView {

    /**
     * Receives an empty list, not null, when the server sends no subjects.
     */
    void setSubjects(ArrayList<NameId> subjectList);

    void checkCoownerAccess(BatchSettingsModel.BatchSettings response);

    /**
     * Called just before onTestReady, with batchTestId already set.
     */
    void trackTestCreated(TestBaseModel test);

    /** The test as the server assigned it, with its batchTestId. */
    void onTestReady(TestBaseModel test);
}
