/*
 * Contract for a batch's tests tab: the tests fetch, a keyword search and a test-link request each
 * report back through their own callback, while reloadTests, showRefresh, hideRefresh and
 * setListRefreshing drive the list's refresh state.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.batch.tests.TestListItem;

import java.util.List;

/**
 * A batch's tests tab: the tests (paged, searchable), the scoreboard and the link to attempt one.
 */
public interface BatchTestsView extends MvpView {

    /**
     * One call brings the tests together with the student count, the scoreboard summary and the
     * footer card, so every part of the tab is filled from a single result.
     */
    void onTestsFetched(List<? extends TestListItem> testsList, int studentSize,
                        ScoreBoardSummary scoreboardResponse, FooterCard card);

    /** hasReloaded is false when the results came for a search that has since changed. */
    void onSearchResults(String keyword, boolean hasReloaded, List<? extends TestListItem> list);

    void onTestLinkFetched(TestLinkModel.TestLink link, TestBaseModel test);

    void reloadTests();

    void showRefresh();

    void hideRefresh();

    void setListRefreshing(boolean refreshingEnabled);
}
