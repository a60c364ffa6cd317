/*
 * Callbacks that CownerDetailsPresenter makes on the ui scheduler after an add or remove request
 * succeeds; deleting a co-owner fires onCoOwnerDeleted then onFacultyDeleted, and adding one fires
 * onCoOwnerAdded then onCoOwnerDetailsAdded.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

/**
 * Adding or removing a batch's faculty (co-owner), a payment or enquiry caretaker, or an enquiry
 * assignee.
 */
public interface CownerDetailsView extends MvpView {

    String getScreenName();

    void onCoOwnerAdded();

    /** The faculty as created: its tutor id and name. */
    void onCoOwnerDetailsAdded(NameId additionResult);

    void onCoOwnerDeleted();

    void onFacultyDeleted();

    void onCaretakerAdded();

    void onPaymentCaretakerDeleted();

    void onEnquiryCaretakerAdded();

    void onEnquiryCaretakerDeleted();

    void onAssigneeAdded();
}
