package co.valmera.app.ui.tutor.enquiry.edit;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.MvpView;

/**
 * Editing an enquiry.
 */
public interface EnquiryEditView extends MvpView {

    /** The enquiry was saved; the screen hands it back. */
    void finishWithEnquiry(Enquiry enquiry);
}
