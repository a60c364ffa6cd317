/*
 * The filter screen as PresenterContract drives it: one show call and one hide call for each of
 * the three option lists.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The enquiry filters whose options come from the enquiries themselves: class and subject,
 * source, and assignee.
 */
public interface EnquiryFilterView extends MvpView {

    void showClassSubjects(ArrayList<NameId> subjects);

    void showAssignedTo(ArrayList<NameId> assignedTo);

    void showSources(ArrayList<NameId> sources);

    /**
     * The single-list fetches call the matching hide method when their list comes back empty,
     * instead of showing it.
     */
    void hideAssignedTo();

    void hideClassSubjects();

    void hideSources();

    /** Hides each of the three filters that has no options. */
    void hideEmptyFilters();

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    Object getScreenConfig();
}
