/*
 * What EnquiriesPresenter drives on the enquiries screen: the tutor list, the pages of enquiries,
 * and a refresh indicator around each request.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.ui.base.MvpView;

/**
 * The enquiries list: the tutors whose enquiries may be viewed, and the pages of enquiries.
 */
public interface EnquiryView extends MvpView {

    /**
     * Shown at the start of each tutor or page request; hideRefreshing ends it on success and on
     * error.
     */
    void showRefreshing();

    void hideRefreshing();

    /** One more page; the screen appends it. */
    void onEnquiriesLoaded(EnquiryListModel enquiryListModel);

    /** The signed-in tutor and the tutors whose enquiries they look after. */
    void onTutorsLoaded(GetTutorsModel getTutorsModel);
}
