/*
 * Declares what the upcoming-instalments screen shows as its presenter reports back. That is the
 * batches to filter by, pages of transactions to append, a summary, and a fallback to all dates
 * when a date filter is refused.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * The unpaid instalments still to fall due: a tutor's students', or a student's own.
 */
public interface UpcomingView extends MvpView {

    /** The tutor's batches, to filter by. */
    void showBatches(List<BatchList> batches);

    /** The date filter was refused; the screen goes back to all dates. */
    void onRefreshRequested();

    /** One more page; the screen appends it. */
    void showTransactions(ArrayList<FeeTransaction> transactions);

    /**
     * Receives the summary model by itself, apart from the paged transactions.
     */
    void showSummary(UpcomingSummaryModel upcomingSummaryModel);
}
