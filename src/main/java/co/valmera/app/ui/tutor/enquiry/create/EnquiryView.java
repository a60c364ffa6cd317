package co.valmera.app.ui.tutor.enquiry.create;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

/**
 * Adding an enquiry, or picking the assignee (lead) of enquiries.
 */
public interface EnquiryView extends MvpView {

    /** The assignees to pick from. */
    void onItemsLoaded(ArrayList<? extends Selectable> items);

    /** The enquiry was added, or the enquiries assigned. */
    void finishWithSuccess();

    /** Records that an enquiry was added. */
    default void trackScreen() {
    }
}
