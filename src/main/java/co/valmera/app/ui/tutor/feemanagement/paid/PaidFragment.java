/*
 * Lists paid fee transactions in pages of twenty, using the host PaymentsActivity's data manager,
 * disposables and schedulers. onResume empties the list and fetches the first page. The scroll
 * listener fetches the next page at the bottom while hasMore holds, with the adapter's row count
 * as the offset. On the tutor side, tapping a row opens the instalments screen with a FeeRecord
 * that holds only the transaction's user fee id.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

/**
 * The payments hub's Paid tab: the paid instalments from the transactions endpoint the other tabs
 * use, page by page, of the tutor in scope or of the student's own. A tutor's row opens its fee
 * record's instalments, where its receipt is.
 */
public class PaidFragment extends BaseFragment implements PaidAdapter.OnTransactionClickListener {

    /**
     * Also the test for more: a full page of 20 means another may follow, and fewer means the end.
     */
    public static final int PAGE_SIZE = 20;

    public PaidAdapter adapter;
    public boolean isStudentParent;
    /**
     * Reset to true in onResume and set false once a page comes back short, which stops the scroll
     * listener from fetching.
     */
    public boolean hasMore = true;
    public View tvNoTransactions;

    public static PaidFragment newInstance(boolean isStudentParent) {
        PaidFragment fragment = new PaidFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_is_student_parent", isStudentParent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paid, container, false);
    }

    @Override
    public void setupViews(View view) {
        isStudentParent = requireArguments().getBoolean("param_is_student_parent");
        tvNoTransactions = view.findViewById(R.id.tv_no_transactions);
        adapter = new PaidAdapter(getContext(), new ArrayList<>(), this, isStudentParent);
        RecyclerView list = view.findViewById(R.id.rv_paid);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down; the
                // loading check skips the fetch while one is under way.
                if (!loading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
    }

    /** Loads afresh each time the tab shows, so payments recorded on the other tabs are listed. */
    @Override
    public void onResume() {
        super.onResume();
        // Emptying the adapter first sets the offset back to 0, so the first page is fetched again
        // rather than appended after old rows.
        adapter.clear();
        hasMore = true;
        loadPage();
    }

    /** The next page; a student or parent gets the selected student's, a caretaker the tutor's. */
    public void loadPage() {
        PaymentsActivity host = getBaseActivity();
        DataManager dataManager = host.dataManager;
        // A student or parent filters by the selected student. Otherwise the caretaker's tutor id
        // is used; -1 means there is none, and both filters are then null.
        Integer studentId = isStudentParent ? dataManager.getSelectedStudentId() : null;
        Integer tutorId = !isStudentParent && dataManager.getCaretakerTutorId() != -1 ? dataManager.getCaretakerTutorId() : null;
        onShowLoading();
        // The offset is the number of rows already shown: with 40 listed, this asks for rows 40 to
        // 59.
        host.disposable.add(dataManager.getFeeTransactions("paid", null, null, tutorId, studentId, null, null, adapter.getItemCount(), PAGE_SIZE)
                .subscribeOn(host.schedulerProvider.io())
                .observeOn(host.schedulerProvider.ui())
                .subscribe(response -> {
                    onHideLoading();
                    // A null list counts as an empty page, which ends paging and, on the first
                    // page, shows the empty message.
                    ArrayList<FeeTransaction> page = response.getTransactionList() == null ? new ArrayList<>() : response.getTransactionList();
                    // Example: 20 rows back means another page may exist, and 7 means this was the
                    // last. A total that is an exact multiple of 20 costs one more request that
                    // returns nothing.
                    hasMore = page.size() == PAGE_SIZE;
                    adapter.addTransactions(page);
                    tvNoTransactions.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    setDataLoaded(true);
                }, throwable -> {
                    // On failure hasMore and the row count are unchanged, so scrolling to the
                    // bottom again retries the same offset.
                    onHideLoading();
                    ErrorLogger.logException(throwable);
                    host.onError(throwable.getMessage());
                }));
    }

    @Override
    public void onTransactionClicked(FeeTransaction feeTransaction) {
        // Students and parents get no action on a tap.
        if (!isStudentParent) {
            FeeRecord record = new FeeRecord();
            record.setId(feeTransaction.getUserFeeId());
            startActivity(new Intent(getActivity(), PaymentsInstallmentsActivity.class).putExtra("param_fee_record", record));
        }
    }
}
