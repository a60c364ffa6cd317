/*
 * Callbacks the unpaid presenter drives: a refresh indicator around each page request, the pages
 * themselves, the summary total, the batch list for the filter, and a reset when a date filter is
 * refused.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * The instalments whose due date has passed unpaid: a tutor's students', or a student's own.
 */
public interface UnpaidView extends MvpView {

    /**
     * Shown when a page request starts. It is hidden when the request ends, on success or error,
     * as long as the view is still attached.
     */
    void showRefresh();

    void hideRefresh();

    /** One more page; the screen appends it. */
    void showTransactions(ArrayList<FeeTransaction> transactions);

    /** The date filter was refused; the screen goes back to all dates. */
    void resetFilters();

    /** The tutor's batches, to filter by. */
    void showBatches(List<BatchList> batches);

    void showSummary(UnpaidSummaryModel summaryModel);
}
