/*
 * Shows the upcoming fee instalments as a paged list, with a total amount, a debounced search, a
 * bottom-sheet filter by date range and batches, and a bottom-sheet details view for each
 * instalment. User actions end in fetchTransactions, which asks the presenter for one page of
 * transactions and for the summary. The presenter answers through showTransactions, showSummary
 * and showBatches. The applied filter lives in startDate, endDate, selectedBatchIds and
 * selectedRadioId, and every load reads it; paging and the search text are held by the presenter.
 * Tutors get a details sheet with edit, record-payment and reminder actions, while students and
 * parents get one with pay actions.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.UnpaidUpcomingAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import co.valmera.app.data.analytics.events.FeeEvents;
import co.valmera.app.data.analytics.ActionTracker.PaymentEvents;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingPresenter;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

/**
 * Serves as the presenter's view and as the list adapter's item callback. The presenter is
 * attached in initViews and detached in onDestroy.
 */
public class UpcomingFragment extends BaseFragment implements UpcomingView, UnpaidUpcomingAdapter.ItemActionListener {
    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nestedScrollView;

    /**
     * Callbacks into the host activity, which onAttach requires. onFeeRecordSelected receives an
     * instalment id from the second pay option in the student/parent sheet. onLoadingStateChanged
     * receives the adapter's selection-mode flag, and false after each reload.
     */
    public interface OnFragmentInteractionListener {
        void onFeeRecordSelected(int feeId);

        void onLoadingStateChanged(boolean status);
    }

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @Inject
    public UpcomingPresenter<UpcomingView> presenter;

    /**
     * Argument key written by newInstance and read back in setupViews.
     */
    private static final String PARAM_IS_STUDENT_PARENT = "param_is_student_parent";

    /**
     * Fixed for the fragment's life. It chooses which details sheet a tapped row fills and is also
     * handed to the adapter.
     */
    public boolean isStudentParent;
    public OnFragmentInteractionListener listener;

    @BindView(R.id.recycler_unpaid_upcoming)
    public RecyclerView recyclerUpcoming;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.ll_header)
    public View llHeader;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.tv_total_label)
    public TextView tv_total_label;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.tv_no_transactions)
    public TextView tv_no_transactions;

    @BindView(R.id.search_layout)
    public View searchLayout;

    public UnpaidUpcomingAdapter unpaidAdapter;
    /**
     * dateFormat uses the device time zone and builds the filter's query dates; gmtDateFormat
     * parses due dates as GMT.
     */
    public SimpleDateFormat dateFormat, gmtDateFormat;
    /**
     * Reused by the preset ranges and the date pickers. The pickers set only year, month and day,
     * so the time of day stays from the last earlier set.
     */
    public Calendar startCalendar, endCalendar;
    /**
     * Replaced on every non-empty keystroke, because a cancelled Timer cannot schedule again.
     */
    public Timer searchTimer;
    /**
     * Carries debounced search work from the timer thread back to this Handler's looper; onDestroy
     * clears its pending posts.
     */
    public final Handler handler = new Handler();
    public TextView tvNotes;
    public LinearLayout llPayFeesWithEzCred;


    /**
     * Arguments survive recreation of the fragment, so the role flag is not lost.
     */
    public static UpcomingFragment newInstance(boolean isStudentParent) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_IS_STUDENT_PARENT, isStudentParent);
        UpcomingFragment fragment = new UpcomingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        // getArguments() must be non-null, which holds when the fragment is built through
        // newInstance.
        isStudentParent = getArguments().getBoolean(PARAM_IS_STUDENT_PARENT);

        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // Due dates come with a zone pattern and are read in GMT, so the relative "due in" text is
        // based on the correct instant.
        gmtDateFormat = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        setupSearch();

        tv_total_label.setText("Upcoming Payment");

        // Starts with an empty list; pages are appended later through showTransactions.
        unpaidAdapter = new UnpaidUpcomingAdapter(getContext(), new ArrayList<>(), this, false,
                isStudentParent, presenter);
        recyclerUpcoming.setAdapter(unpaidAdapter);
        recyclerUpcoming.setLayoutManager(new LinearLayoutManager(getContext()));

        // load the next page once the list is scrolled to its end
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {

            // The check is true when the bottom of the list child lines up exactly with the bottom
            // of the visible scroll area. It is skipped while a page is loading or when the
            // presenter reports no more pages. initial=false appends the next page under the
            // current date filter.
            if (((nestedScrollView.findViewById(R.id.rv_unpaid_upcoming).getBottom()) - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) == 0) && (!presenter.isLoading()) && presenter.canLoadMore()) {
                fetchTransactions(startDate, endDate, false);
            }
        });

        // With nested scrolling off, the list moves with the NestedScrollView, whose scroll
        // position drives the paging check above.
        ViewCompat.setNestedScrollingEnabled(recyclerUpcoming, false);
        // Must exist before setupFilterDialog, which registers a listener on it.
        batchAdapter = new BatchFilterAdapter();

        setupFilterDialog();
        // radioAll is assigned inside setupFilterDialog, so this line has to come after it; this
        // records All as the applied date option.
        selectedRadioId = radioAll.getId();
        // First page with no date bounds. The adapter is still empty, so no reset is needed.
        fetchTransactions(null, null, false);

        setupDetailsDialog();

        // The spinner from the gesture is stopped at once; any indicator after that comes from
        // showProgress while the presenter loads.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            swipe_refresh_layout.setRefreshing(false);
            reloadTransactions(true);
        });

        searchTimer = new Timer();

        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);

        // Runs last because showBatches uses tvViewMoreLess, which setupFilterDialog creates.
        presenter.loadBatches(presenter.getUserId());
    }

    @OnClick(R.id.tv_filter)
    public void onFilterClicked() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("tabName", "UPCOMING");
        FeeEvents.trackFilterClicked(requireContext(), hashMap);

        // Null only when setupFilterDialog has not run yet.
        if (filterDialog != null) {
            filterDialog.show();
        }
    }

    @OnClick(R.id.iv_search)
    public void onSearchClicked() {
        // Expands the search field and hides the placeholder label only if the field is still
        // collapsed; a second tap does nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Drops any multi-selection before redrawing, so rows from a reloaded list are not left
     * checked.
     */
    public void refreshAdapter() {
        unpaidAdapter.clearSelection();
        unpaidAdapter.notifyDataSetChanged();
    }

    /** The rows drawn before the tax was loaded are drawn again with it. */
    @Override
    public void onTaxSettingsUpdated() {
        unpaidAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgress() {
        // The guards call setRefreshing only on a real change in state.
        if (swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void showProgress() {
        if (!swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(true);
        }
    }

    @Override
    public void showBatches(List<BatchList> batches) {
        batchAdapter.setBatches(batches);
        // The view-more toggle appears only for six or more batches, and each new batch list
        // resets its label.
        if (batches.size() > 5) {
            tvViewMoreLess.setVisibility(View.VISIBLE);
        } else {
            tvViewMoreLess.setVisibility(View.GONE);
        }
        tvViewMoreLess.setText("VIEW MORE");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13222 comes back from the instalment editor and 4521 from record payment; both reload
        // this tab. 776 comes back from the fee payment screen, and for it the host, cast to
        // PaymentsActivity, refreshes all tabs.
        if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                // The reload runs 750 ms after the result arrives. It is posted on a new Handler
                // rather than the field, so onDestroy's removeCallbacksAndMessages does not cancel
                // it.
                new Handler().postDelayed(() -> reloadTransactions(true), 750L);
            }
        } else if (requestCode == 4521) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(() -> reloadTransactions(true), 750L);
            }
        } else if (requestCode == 776 && resultCode == Activity.RESULT_OK) {
            ((PaymentsActivity) getActivity()).refreshTabs();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the callback interface fails at attach time, not at the
        // first callback.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View upcomingView = inflater.inflate(R.layout.fragment_unpaid_upcoming, container, false);

        initViews(upcomingView);
        return upcomingView;
    }

    public final void initViews(View upcomingView) {
        // Views are bound before injection and presenter attach, and setupUi comes after, so the
        // bound views and the injected presenter are ready for it.
        setUnbinder(ButterKnife.bind(this, upcomingView));
        getFragmentComponent().inject(this);

        // Needs the presenter injected on the line above.
        presenter.onAttach(this);

        setupUi((ViewGroup) upcomingView);
    }


    @Override
    public void onRefreshRequested() {
        // This reloads the unfiltered total but keeps the batch selection. Checking radioAll
        // afterwards resets the date fields through the radio group listener.
        presenter.loadUpcomingTransactions(null, null, presenter.getUserId(), selectedBatchIds);
        radioAll.setChecked(true);
        setDataLoaded(true);
    }

    @Override
    public void onDestroy() {
        // The presenter can be null if the fragment is destroyed before initViews ran.
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        // Cancelling the timer and clearing handler posts stops a pending debounced search from
        // reloading after destruction.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showTransactions(ArrayList<FeeTransaction> transactions) {
        // Pages are appended. The empty state depends on the adapter's total after the append, so
        // an empty later page keeps the header when earlier rows exist.
        unpaidAdapter.addTransactions(transactions);

        if (unpaidAdapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionModeEnabled) {
        // The selection-mode flag goes to the host unchanged.
        listener.onLoadingStateChanged(isSelectionModeEnabled);
    }

    public ArrayList<FeeTransaction> getSelectedTransactions() {
        // Returns the rows picked in the adapter's selection mode, for the host to act on.
        return unpaidAdapter.getSelectedItems();
    }

    public void dismissDetails() {
        if (detailsDialog != null) {
            detailsDialog.dismiss();
        }
    }

    /**
     * With refreshAll set, the unfiltered total is loaded before the list. When the All
     * option is already checked, the dates are cleared and a fresh first page is fetched.
     * Otherwise the radio button is checked, which clears the dates through the group
     * listener, and a fresh first page is fetched.
     */
    public void reloadTransactions(boolean refreshAll) {
        if (refreshAll) {
            presenter.loadUpcomingTransactions(null, null, presenter.getUserId(), selectedBatchIds);
        }
        if (radioAll.isChecked()) {
            startDate = null;
            endDate = null;
            fetchTransactions(null, null, true);
        } else {
            radioAll.setChecked(true);
            fetchTransactions(null, null, true);
        }
        // Tells the host that selection mode has ended, then clears the adapter's selection to
        // match.
        listener.onLoadingStateChanged(false);
        refreshAdapter();
    }

    @Override
    public void onTransactionClicked(FeeTransaction transaction) {
        // The click is tracked, and the sheet filled, only once the details sheet exists.
        if (detailsDialog != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("transactionId", transaction.getId());
            hashMap.put("transactionName", transaction.getTransactionName());
            hashMap.put("tabName", "UPCOMING");
            FeeEvents.trackTransactionClicked(requireContext(), hashMap);

            try {
                // Tutors get the sheet with the relative date and management actions; students and
                // parents get the pay sheet.
                if (!isStudentParent) {
                    populateDetailsWithDate(transaction);
                } else {
                    populateDetails(transaction);
                }
            } catch (ParseException e) {
                // Only populateDetailsWithDate throws this, when the due date does not match the
                // GMT pattern. The sheet is still shown after the trace is printed.
                e.printStackTrace();
            }
            detailsDialog.show();
        }
    }

    /**
     * Details-sheet views are created once in setupDetailsDialog and filled again for each tapped
     * transaction.
     */
    public TextView tvName, tvInstallment, tvDate, tvAmount, tvDueDate, tvRecordPayment, tvSendReminder, tvPayFees, tvViewMoreLess;
    public View llEdit;
    public BottomSheetDialog filterDialog, detailsDialog;
    public RadioButton radioAll;
    /**
     * The date option that was last applied; each time the filter sheet opens, it shows this
     * option.
     */
    public int selectedRadioId;
    public RecyclerView rvBatches;
    public BatchFilterAdapter batchAdapter;
    /**
     * The applied batch filter, passed to every transaction, summary and refresh load. An empty
     * set is passed as is.
     */
    public HashSet<Integer> selectedBatchIds = new HashSet<>();
    /**
     * Tracks whether the sheet's select-all action last selected every batch; the adapter can also
     * update it.
     */
    public boolean allBatchesSelected = false;
    /**
     * Null means no date bound. They are set by the date radio listener or by the end-date picker,
     * and paging reuses them.
     */
    public String startDate = null, endDate = null;

    /**
     * Builds the filter sheet once. Its radio listener computes the pending date bounds, while
     * Apply or the custom date pickers commit the choice and load a fresh first page.
     */
    public final void setupFilterDialog() {
        filterDialog = new BottomSheetDialog(getContext());
        View filterView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);

        final TextView heading = filterView.findViewById(R.id.tv_heading);
        final TextView tvBatchesCount = filterView.findViewById(R.id.tv_batches_count);
        final TextView tvApply = filterView.findViewById(R.id.btn_apply_payment_filter);
        final TextView tvSelectAll = filterView.findViewById(R.id.tv_select_all);
        final TextView tvClearAll = filterView.findViewById(R.id.tv_clear_all);
        final RadioGroup dateGroup = filterView.findViewById(R.id.radio_group);
        final ImageView ivClose = filterView.findViewById(R.id.iv_close);
        final LinearLayout llBatchesFilter = filterView.findViewById(R.id.ll_batches_filter);

        // Students and parents see only the date options; batch filtering is offered to other
        // roles.
        if (presenter.isStudent() || presenter.isParent()) {
            llBatchesFilter.setVisibility(View.GONE);
        } else {
            llBatchesFilter.setVisibility(View.VISIBLE);
        }

        // The adapter change is posted, so it runs after this click returns. The label and flag
        // flip right away, and each tap alternates between select and deselect.
        tvSelectAll.setOnClickListener(v -> {
            if (allBatchesSelected)
                new Handler().post(() -> batchAdapter.deselectAll());
            else new Handler().post(() -> batchAdapter.selectAll());
            if (allBatchesSelected) {
                tvSelectAll.setText("SELECT ALL");
                allBatchesSelected = false;
            } else {
                tvSelectAll.setText("DESELECT ALL");
                allBatchesSelected = true;
            }
        });

        // Resets the sheet to no batches and All dates. Nothing is applied until Apply is tapped;
        // checking All clears startDate and endDate through the group listener.
        tvClearAll.setOnClickListener(v -> {
            batchAdapter.clearSelection();
            selectedRadioId = radioAll.getId();
            try {
                dateGroup.check(selectedRadioId);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        });

        batchAdapter.setListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onSelectAllChanged(boolean b) {
                // Keeps the flag and the label in step when the adapter reports a change in the
                // all-selected state.
                allBatchesSelected = b;
                if (allBatchesSelected)
                    tvSelectAll.setText("DESELECT ALL");
                else tvSelectAll.setText("SELECT ALL");
            }

            @Override
            public void onSelectedCountChanged(int i) {
                // Refreshes the count text as the adapter reports how many batches are picked.
                tvBatchesCount.setText(StringUtils.getBatchesCountText(requireContext(), i));
            }
        });

        rvBatches = filterView.findViewById(R.id.rv_batches);
        rvBatches.setNestedScrollingEnabled(false);
        rvBatches.setAdapter(batchAdapter);
        tvViewMoreLess = filterView.findViewById(R.id.tv_view_more_less);
        // Flips the label between VIEW MORE and VIEW LESS, and the adapter's expanded state,
        // together.
        tvViewMoreLess.setOnClickListener(v -> {
            if (tvViewMoreLess.getText().toString().equals("VIEW MORE")) {
                tvViewMoreLess.setText("VIEW LESS");
            } else {
                tvViewMoreLess.setText("VIEW MORE");
            }
            batchAdapter.toggleExpanded();
        });

        // radio_btn_zero is All, one is the last 7 days, two is the last 14 days, and three is a
        // custom range.
        radioAll = filterView.findViewById(R.id.radio_btn_zero);
        final RadioButton radioYesterday = filterView.findViewById(R.id.radio_btn_one);
        final RadioButton radioOtherday = filterView.findViewById(R.id.radio_btn_two);
        final RadioButton radioCustomDate = filterView.findViewById(R.id.radio_btn_three);

        heading.setText("Filter");
        radioAll.setText("All");
        radioYesterday.setText("Last 7 days");
        radioOtherday.setText("Last 14 days");
        radioCustomDate.setText("Custom Date");

        // Runs on user taps and also on programmatic checks (setChecked, check). It only sets the
        // pending startDate and endDate; loading is left to Apply, the pickers or the caller.
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_btn_zero:
                    startDate = null;
                    endDate = null;
                    break;

                case R.id.radio_btn_one:
                    //7 days
                    startCalendar.setTimeInMillis(System.currentTimeMillis());
                    // With 7 days, start becomes the current moment minus 7 days and end the
                    // current moment, both formatted with dateFormat; the 14-day option works the
                    // same way.
                    startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                    endCalendar.setTimeInMillis(System.currentTimeMillis());
                    startDate = dateFormat.format(startCalendar.getTime());
                    endDate = dateFormat.format(endCalendar.getTime());
                    break;

                case R.id.radio_btn_two:
                    //14 days
                    startCalendar.setTimeInMillis(System.currentTimeMillis());
                    startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                    endCalendar.setTimeInMillis(System.currentTimeMillis());
                    startDate = dateFormat.format(startCalendar.getTime());
                    endDate = dateFormat.format(endCalendar.getTime());
                    break;

                case R.id.radio_btn_three:
                    // Checking the custom option closes the sheet; its click listener below opens
                    // the pickers.
                    filterDialog.dismiss();
                    break;
            }
        });

        radioCustomDate.setOnClickListener(v -> {
            // The applied ids are replaced with the sheet's current selection.
            selectedBatchIds.clear();
            selectedBatchIds.addAll(batchAdapter.getSelectedBatchIds());
            // The start picker chains to the end picker, which applies the range; the sheet closes
            // while the pickers are up.
            showStartDatePicker();
            filterDialog.dismiss();
        });
        // Each opening shows the applied state again, so picks left unapplied in an earlier
        // opening are dropped. The list is collapsed, and checking selectedRadioId recomputes the
        // pending dates through the group listener.
        filterDialog.setOnShowListener(dialog -> {

            if (allBatchesSelected)
                tvSelectAll.setText("DESELECT ALL");
            else tvSelectAll.setText("SELECT ALL");
            batchAdapter.clearSelection();
            batchAdapter.setSelectedBatchIds(selectedBatchIds);
            if (batchAdapter.isExpanded()) {
                batchAdapter.toggleExpanded();
            }

            try {
                dateGroup.check(selectedRadioId);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            tvViewMoreLess.setText(("VIEW MORE"));
            tvBatchesCount.setText(StringUtils.getBatchesCountText(requireContext(), selectedBatchIds.size()));
        });

        ivClose.setOnClickListener(v -> filterDialog.dismiss());

        tvApply.setOnClickListener(v -> {
            // Commits the checked date option and the sheet's batch picks as the applied filter.
            selectedRadioId = dateGroup.getCheckedRadioButtonId();

            selectedBatchIds.clear();
            selectedBatchIds.addAll(batchAdapter.getSelectedBatchIds());

            // Loads from page one with the dates the radio listener left in startDate and endDate.
            fetchTransactions(startDate, endDate, true);
            filterDialog.dismiss();
        });
        filterDialog.setContentView(filterView);
    }

    public final void setupSearch() {
        // Paints the inner search plate of the AppCompat SearchView white.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        // The placeholder mentions names only when the presenter allows searching by name.
        if (presenter.canSearchByName()) {
            tv_search.setText("Search by Course or Name");
        } else {
            tv_search.setText("Search by Course");
        }

        search_view.setOnSearchClickListener(view -> tv_search.setVisibility(View.GONE));

        // Returning false keeps the SearchView's own close behaviour and brings the placeholder
        // back.
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing of its own; queries are applied through the text-change
                // path.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text cancels any pending search and clears the query right away,
                // but only once the field has been laid out with a nonzero width.
                if (TextUtils.isEmpty(newText)) {
                    if (searchTimer != null)
                        searchTimer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        reloadTransactions(false);
                    }
                } else {
                    // debounce typing before searching
                    searchTimer.cancel();
                    // Typing "ab" within 500 ms cancels the task for "a"; only "ab" is searched,
                    // 500 ms after the last keystroke.
                    searchTimer = new Timer();
                    searchTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The timer runs on a background thread, so the query and
                                    // reload are moved to the handler's thread, where views may be
                                    // touched.
                                    handler.post(() -> {
                                        presenter.setSearchQuery(newText);
                                        reloadTransactions(false);
                                    });
                                }
                            },
                            500
                    );
                }
                // Returning true marks the text change as handled here.
                return true;
            }
        });
    }

    /**
     * Finds the shared sheet views once; the populate methods attach fresh click listeners on
     * every tap.
     */
    public final void setupDetailsDialog() {
        detailsDialog = new BottomSheetDialog(getContext());
        View detailsView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null);

        tvName = detailsView.findViewById(R.id.tv_name);
        llEdit = detailsView.findViewById(R.id.ll_edit);
        tvInstallment = detailsView.findViewById(R.id.tv_installment);
        tvDate = detailsView.findViewById(R.id.tv_date);
        tvAmount = detailsView.findViewById(R.id.tv_amount);
        tvDueDate = detailsView.findViewById(R.id.tv_due_date);
        tvNotes = detailsView.findViewById(R.id.tv_notes);
        tvRecordPayment = detailsView.findViewById(R.id.tv_record_payment);
        tvSendReminder = detailsView.findViewById(R.id.tv_send_reminder);
        tvPayFees = detailsView.findViewById(R.id.tv_pay_fees);
        llPayFeesWithEzCred = detailsView.findViewById(R.id.ll_pay_fees_with_ez_cred);


        detailsDialog.setContentView(detailsView);
    }

    /**
     * Opens with today preset and no later day allowed. Picking a day stores year, month and day
     * in startCalendar, then opens the end picker.
     */
    public final void showStartDatePicker() {
        DatePickerDialogFragment dpPayment = new DatePickerDialogFragment();
        dpPayment.setTitle("Start Date");
        Calendar now = Calendar.getInstance();
        dpPayment.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpPayment.setMaxDate(System.currentTimeMillis());
        dpPayment.setOnDateSetListener((year, monthOfYear, dayOfMonth) -> {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showEndDatePicker();
        });
        // getFragmentManager() is this fragment's host manager; the dialog is shown under
        // DatePickerDialogFragment.TAG.
        dpPayment.show(getFragmentManager(), DatePickerDialogFragment.TAG);
    }

    public final void showEndDatePicker() {
        DatePickerDialogFragment dpPayment = new DatePickerDialogFragment();
        dpPayment.setTitle("End Date");
        Calendar now = Calendar.getInstance();
        dpPayment.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpPayment.setMaxDate(System.currentTimeMillis());
        // The end pick completes the range. Both dates are formatted and a first page loads at
        // once, without Apply; nothing checks that start comes before end.
        dpPayment.setOnDateSetListener((year, monthOfYear, dayOfMonth) -> {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDate = dateFormat.format(startCalendar.getTime());
            endDate = dateFormat.format(endCalendar.getTime());
            fetchTransactions(startDate, endDate, true);
        });
        dpPayment.show(getFragmentManager(), DatePickerDialogFragment.TAG);
    }

    /**
     * With initial, paging and the list are reset so the results replace the list; without it the
     * next page is appended. The summary is reloaded on each call, including paging calls.
     */
    public final void fetchTransactions(String startDate, String endDate, boolean initial) {
        if (initial) {
            presenter.resetPaging();
            unpaidAdapter.clearTransactions();
        }
        presenter.loadUpcomingTransactions(startDate, endDate, presenter.getUserId(), selectedBatchIds);
        presenter.loadUpcomingSummary(startDate, endDate, presenter.getUserId(), selectedBatchIds);
    }

    /**
     * Fills the tutor's sheet. Each call replaces the click listeners, so the actions always act
     * on the transaction tapped last.
     */
    public final void populateDetailsWithDate(FeeTransaction feeTransaction) throws ParseException {
        tvName.setText(feeTransaction.getStudent().getName());
        // Reads for example "Term Installment - 2" for a transaction named Term with instalment
        // number 2.
        tvInstallment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", feeTransaction.getTransactionName(), feeTransaction.getInstalmentNumber()));
        tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSecondaryText));

        Date date = gmtDateFormat.parse(feeTransaction.getDueDate());
        // Day granularity gives text such as "In 3 days" or "Tomorrow", relative to now.
        CharSequence dateString = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
        tvDate.setText(dateString);

        // Tax comes from the organisation value held by the presenter, not from the transaction.
        // The result is shown with two decimals after the rupee symbol, for example 1500.0 as
        // 1500.00.
        double  discountedAmount = StringUtils.getAmountWithTax(feeTransaction.getDiscountedAmount(), feeTransaction.getTaxType(), presenter.getOrgTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol),
                discountedAmount));
        // Shows the same GMT due date in day/month/year form.
        tvDueDate.setText(StringUtils.convertDateFormat(feeTransaction.getDueDate(), getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash)));

        // Notes are shown only when remarks exist; otherwise the row is hidden, since the sheet is
        // reused.
        if (!TextUtils.isEmpty(feeTransaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ",
                    feeTransaction.getRemarks()));
        } else
            tvNotes.setVisibility(View.GONE);

        llEdit.setOnClickListener(v -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("transactionId", feeTransaction.getId());
            hashMap.put("transactionName", feeTransaction.getTransactionName());
            hashMap.put("tabName", "UPCOMING");
            FeeEvents.trackEditInstallmentClicked(requireContext(), hashMap);

            // Only the record id is set; the instalment editor gets it under "param_fee_record"
            // and its result (13222) reloads this tab.
            FeeRecord feeRecord = new FeeRecord();
            feeRecord.setId(feeTransaction.getUserFeeId());
            Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
            intent.putExtra("param_fee_record", feeRecord);
            startActivityForResult(intent, 13222);
            detailsDialog.dismiss();
        });
        tvRecordPayment.setOnClickListener(v -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("transactionId", feeTransaction.getId());
            hashMap.put("transactionName", feeTransaction.getTransactionName());
            hashMap.put("tabName", "UNPAID");
            FeeEvents.trackRecordPaymentClicked(requireContext(), hashMap);
            // Recording a payment needs an active instalment; the result (4521) reloads this tab.
            // The sheet closes in both cases.
            if (feeTransaction.getIsActive() == AppConstants.YesNo.YES.getValue()) {
                Intent intent = new Intent(getActivity(), RecordPaymentActivity.class);
                intent.putExtra("param_fee_transaction", feeTransaction);
                startActivityForResult(intent, 4521);
            } else {
                showToast("Make Instalment active first");
            }
            detailsDialog.dismiss();
        });

        tvSendReminder.setOnClickListener(v -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("transactionId", feeTransaction.getId());
            hashMap.put("transactionName", feeTransaction.getTransactionName());
            hashMap.put("tabName", "UPCOMING");
            FeeEvents.trackSendReminderClicked(requireContext(), hashMap);
            // Sends the reminder only for an active instalment, using the record id, transaction
            // id and user id.
            if (feeTransaction.getIsActive() == AppConstants.YesNo.YES.getValue()) {
                presenter.sendReminder(feeTransaction.getUserFeeId(), feeTransaction.getId(), presenter.getUserId());
            } else {
                showToast("Make Instalment active first");
            }
            detailsDialog.dismiss();
        });

        // The pay button belongs to the student and parent sheet.
        tvPayFees.setVisibility(View.GONE);
    }


    /**
     * Fills the student and parent sheet. isStudentParent is fixed per fragment, so the views
     * hidden here never need showing again for tutor use.
     */
    public final void populateDetails(FeeTransaction feeTransaction) {
        tvName.setText(feeTransaction.getTransactionName());
        tvInstallment.setText(String.format(Locale.ENGLISH, "Installment - %d", feeTransaction.getInstalmentNumber()));

        tvDate.setVisibility(View.GONE);

        // Here tax uses the transaction's own tax value.
        double discountedAmount = StringUtils.getAmountWithTax(feeTransaction.getDiscountedAmount(), feeTransaction.getTaxType(), feeTransaction.getTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol),
                discountedAmount));
        tvDueDate.setText(StringUtils.convertDateFormat(feeTransaction.getDueDate(), getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash)));

        if (!TextUtils.isEmpty(feeTransaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ",
                    feeTransaction.getRemarks()));
        } else
            tvNotes.setVisibility(View.GONE);

        // edit and record payment is not required for parent view
        llEdit.setVisibility(View.GONE);
        // Record and reminder actions are hidden for this role.
        tvRecordPayment.setVisibility(View.GONE);
        tvSendReminder.setVisibility(View.GONE);
        tvPayFees.setText("Pay Fees");
        // When the transaction's EMI flag is YES, the main button becomes "Pay Full Fees" and the
        // second pay layout is shown. Otherwise that layout stays hidden and the label is "Pay
        // Fees".
        if (feeTransaction.getEzEMIActive() == AppConstants.YesNo.YES.getValue()) {
            tvPayFees.setText("Pay Full Fees");
            llPayFeesWithEzCred.setVisibility(View.VISIBLE);
            llPayFeesWithEzCred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailsDialog.dismiss();
                    // Only an active instalment is passed to the host via onFeeRecordSelected; the
                    // sheet is closed first in both cases.
                    if (feeTransaction.getIsActive() == AppConstants.YesNo.YES.getValue()) {
                        try {
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("recordName", feeTransaction.getTransactionName());
                            properties.put("id", String.valueOf(feeTransaction.getId()));
                            properties.put("amount", String.valueOf(feeTransaction.getDiscountedAmount()));
                            properties.put("dueDate", String.valueOf(feeTransaction.getDueDate()));
                            // A failure in tracking is logged and does not stop the payment path.
                            PaymentEvents.trackPayWithEzCredClicked(requireContext(), properties);
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }

                        listener.onFeeRecordSelected(feeTransaction.getId());

                    } else {
                        showToast("You can pay fees for active instalments only");
                    }
                }
            });
        } else {
            llPayFeesWithEzCred.setVisibility(View.GONE);
        }
        tvPayFees.setVisibility(View.VISIBLE);
        tvPayFees.setOnClickListener(v -> {
            // An inactive instalment only shows a toast. An active one opens the pay screen with a
            // one-element list, and its result (776) refreshes every tab.
            if (feeTransaction.getIsActive() == AppConstants.YesNo.YES.getValue()) {
                try {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("recordName", feeTransaction.getTransactionName());
                    properties.put("id", String.valueOf(feeTransaction.getId()));
                    properties.put("amount", String.valueOf(feeTransaction.getDiscountedAmount()));
                    properties.put("dueDate", String.valueOf(feeTransaction.getDueDate()));
                    properties.put("ezEMIActive", String.valueOf(feeTransaction.getEzEMIActive()));
                    PaymentEvents.trackPayFeesClicked(requireContext(), properties);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

                Intent intent = new Intent(getActivity(), PayFeeActivity.class);

                ArrayList<FeeTransaction> transactionsList = new ArrayList<FeeTransaction>();
                transactionsList.add(feeTransaction);

                intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", transactionsList);
                startActivityForResult(intent, 776);
            } else {
                showToast("You can pay fees for active instalments only");
            }
            detailsDialog.dismiss();
        });
    }

    @Override
    public void showSummary(UpcomingSummaryModel upcomingSummaryModel) {
        NumberFormat nf = ErrorLogger.getCurrencyFormat();
        // The cast drops the fraction before formatting, so 1234.75 is shown as 1234 in the
        // currency format.
        int amount = (int) upcomingSummaryModel.getUpcomingSummary().getAmount();
        String strAmount = nf.format(amount);
        tv_total_amount.setText(strAmount);
    }

}
