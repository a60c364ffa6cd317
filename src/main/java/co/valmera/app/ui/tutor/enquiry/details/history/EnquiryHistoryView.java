package co.valmera.app.ui.tutor.enquiry.details.history;

import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/** The history screen of one enquiry. */
public interface EnquiryHistoryView extends MvpView {

    /** The enquiry's history entries as the server gives them (empty when there are none). */
    void onHistoryLoaded(ArrayList<EnquiryHistory> history);
}
