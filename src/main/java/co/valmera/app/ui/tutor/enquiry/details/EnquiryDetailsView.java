/*
 * Callbacks the enquiry details presenter uses to update the screen after each request. They cover
 * loaded activities, an added activity, a changed status, a deleted enquiry, batches to choose
 * from and the result of adding the enquirer as a student.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * One enquiry: its activities (calls, demos, counselling), status, deletion and making the
 * enquirer a student of batches.
 */
public interface EnquiryDetailsView extends MvpView {

    /** The tutor's batches, to pick the ones the enquirer joins. */
    void showBatchSelector(ArrayList<BatchBaseModel> batches);

    void onActivityAddedToEnquiry();

    /**
     * Receives the status object that was sent, not one read back from the server.
     */
    void onStatusUpdated(EnquiryStatus status);

    void onEnquiryDeleted();

    /** Closes the screen telling the list to reload. */
    void finishWithResult();

    /**
     * Called with the response as received, after loading is hidden.
     */
    void displayActivityData(EnquiryListActivityModel response);

    /** The enquirer was added to the batches as a student. */
    void onStudentAdded();

    /** The enquirer's mobile number was refused. */
    void showCheckContactNumber();

    /** The screen itself (typed loosely until BaseActivity is in the build). */
    Object getBaseActivity();

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    Object getParentScreen();
}
