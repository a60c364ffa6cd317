/*
 * Shows a paged list of unpaid fee instalments with an outstanding total, a debounced search, a
 * batch and date filter sheet, and a details sheet for each tapped row. setupViews builds the date
 * formats, adapters, sheets and debounce timer. loadTransactions then asks the presenter for a
 * summary and a page of transactions, and the presenter answers through the UnpaidView callbacks
 * such as showTransactions, showSummary and showBatches. The filter state lives in shared fields
 * (selectedBatchIds, checkedRadioId, fromDateText, toDateText), which the filter sheet, the date
 * pickers, scroll paging and reloadTransactions all read and write. Activities started from the
 * details sheet report back through onActivityResult, which reloads the list or refreshes the
 * host.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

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
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.UnpaidUpcomingAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Serves as the presenter's view and as the row listener of UnpaidUpcomingAdapter, so row taps and
 * selection-mode changes arrive here.
 */
public class UnpaidFragment extends BaseFragment implements UnpaidView, UnpaidUpcomingAdapter.ItemActionListener {

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.rv_unpaid_upcoming)
    public RecyclerView recyclerUnpaid;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.ll_header)
    public View llHeader;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.search_layout)
    public View searchLayout;

    @BindView(R.id.tv_total_label)
    public TextView tv_total_label;



    @BindView(R.id.tv_no_transactions)
    public TextView tv_no_transactions;


    @BindView(R.id.nested_scrollview)
    public NestedScrollView nestedScrollView;

    /**
     * Injected in initViews, before setupUi runs, so every later setup step can call it.
     */
    @Inject
    public UnpaidPresenter<UnpaidView> presenter;

    /**
     * Created in setupViews and kept for the fragment's life. Paged loads append to it, and
     * loadTransactions clears it when pagination is reset.
     */
    public UnpaidUpcomingAdapter adapter;
    /**
     * Each sheet is inflated once. filterSheet is reopened with its saved state, and detailsSheet
     * is re-bound on every row tap.
     */
    public BottomSheetDialog filterSheet, detailsSheet;
    /**
     * The batch filter that has been applied. The same set object is passed to every summary and
     * transaction fetch, so clearing or refilling it changes what later loads and pages request.
     */
    public HashSet<Integer> selectedBatchIds = new HashSet<>();
    /**
     * Set in onAttach and nulled in onDestroy. Callbacks that use it assume the fragment is still
     * attached.
     */
    public UnpaidFragmentListener listener;
    /**
     * Read from the arguments in setupViews. True gives the pay-fees details layout, and false
     * gives the tutor layout with edit, record and reminder actions.
     */
    public boolean isStudentParent;
    /**
     * The filter presets and the date pickers both write these. The end-date picker formats
     * fromCalendar as the start-date picker left it.
     */
    public Calendar fromCalendar, toCalendar;
    /**
     * dateFormat formats the filter dates sent to the presenter. gmtDateFormat parses transaction
     * due dates as GMT.
     */
    public SimpleDateFormat dateFormat, gmtDateFormat;
    /**
     * Null for both means no date bound, which is what the "All" option sets.
     */
    public String fromDateText = null, toDateText = null;
    /**
     * Mirrors whether the batch list is fully selected, so the SELECT ALL / DESELECT ALL label can
     * be restored when the sheet reopens.
     */
    public boolean allSelected = false;
    public BatchFilterAdapter batchesAdapter;
    public RecyclerView rvBatches;
    public TextView tvViewMore, tvName, tvInstallment, tvDate, tvAmount, tvDueDate, tvNotes, tvRecordPayment, tvSendReminder, tvPayFees;
    public LinearLayout llPayFeesWithEzCred;
    public View editView;
    public RadioButton allRadioButton;
    /**
     * Debounce timer for search. A java.util.Timer cannot schedule again once cancelled, so each
     * keystroke cancels the old one and makes a new one.
     */
    public Timer refreshTimer;
    /**
     * Created with the fragment and bound to that thread's looper. Timer callbacks post through it
     * so presenter and view work leaves the timer thread.
     */
    public final Handler handler = new Handler();
    /**
     * The radio id restored each time the filter sheet opens. It changes on Apply, Clear All,
     * reloadTransactions and when a custom end date is chosen.
     */
    public int checkedRadioId;

    public UnpaidFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the role flag under "param_is_student_parent", and setupViews reads it back with the
     * same key.
     */
    public static UnpaidFragment newInstance(boolean isStudentParent) {
        UnpaidFragment fragment = new UnpaidFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_is_student_parent", isStudentParent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the details layout once and keeps its child views in fields, so both bind methods
     * fill the same sheet in place and must overwrite every field a previous row set.
     */
    public final void initDetailsSheet() {
        detailsSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null);

        //mapping views

        tvName = view.findViewById(R.id.tv_name);
        editView = view.findViewById(R.id.ll_edit);
        tvInstallment = view.findViewById(R.id.tv_installment);
        tvDate = view.findViewById(R.id.tv_date);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvDueDate = view.findViewById(R.id.tv_due_date);
        tvNotes = view.findViewById(R.id.tv_notes);
        tvRecordPayment = view.findViewById(R.id.tv_record_payment);
        tvSendReminder = view.findViewById(R.id.tv_send_reminder);
        tvPayFees = view.findViewById(R.id.tv_pay_fees);
        llPayFeesWithEzCred = view.findViewById(R.id.ll_pay_fees_with_ez_cred);
        detailsSheet.setContentView(view);
    }

    @Override
    public void hideRefresh() {
        // Changes state only when it differs, so repeated calls from the presenter do nothing
        // more.
        if (swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void showRefresh() {
        if (!swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(true);
        }
    }

    /**
     * Views are bound, and the presenter injected and attached, before setupUi receives the root
     * view, because the setup that follows reads both.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach((UnpaidView) this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void showTransactions(ArrayList<FeeTransaction> trans) {
        adapter.addTransactions(trans);
        if (adapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetFilters() {
        presenter.fetchUnpaidSummary(null, null, presenter.getCurrentUserId(), selectedBatchIds);
        allRadioButton.setChecked(true);
        setDataLoaded(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                reloadTransactions(true);
            }
        } else if (requestCode == 4521) {
            if (resultCode == Activity.RESULT_OK) {
                reloadTransactions(true);
            }
        }else if(requestCode == 776){
                if (resultCode == Activity.RESULT_OK) {
                    ((PaymentsActivity) getActivity()).refreshAfterPayment();
                }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UnpaidFragmentListener) {
            listener = (UnpaidFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unpaid_upcoming, container, false);
        // Runs injection and setup before the view is returned, so setupViews has finished by the
        // time the view is attached.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick
    public void onFilterClicked() {
        HashMap<String, Object> props = new HashMap<>();
        props.put("tabName", "UNPAID");
        ActionTracker.PaymentEvents.trackFilterClicked(requireContext(), props);
        if (filterSheet != null) {
            filterSheet.show();
        }
    }

    @OnClick
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Drops any multi-row selection and redraws, so selection marks do not survive a reload.
     */
    public void resetAdapter() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /** The rows drawn before the tax was loaded are drawn again with it. */
    @Override
    public void onTaxSettingsUpdated() {
        adapter.notifyDataSetChanged();
    }

    public void dismissDetailsSheet() {
        if (detailsSheet != null) {
            detailsSheet.dismiss();
        }
    }

    /**
     * Returns the rows selected in the adapter's selection mode, not the whole list.
     */
    public ArrayList<FeeTransaction> getTransactions() {
        return adapter.getSelectedItems();
    }


    /**
     * Needs batchesAdapter, dateFormat and both calendars to be set already, which setupViews does
     * before calling it. Nothing chosen in the sheet is applied until Apply is pressed, except the
     * custom date range.
     */
    public final void initFilterSheet() {
        filterSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);

        //mapping views
        TextView tvHeading = view.findViewById(R.id.tv_heading);
        TextView tvBatchesCount = view.findViewById(R.id.tv_batches_count);
        TextView tvApply = view.findViewById(R.id.btn_apply_payment_filter);
        TextView tvSelectAll = view.findViewById(R.id.tv_select_all);
        TextView tvClearAll = view.findViewById(R.id.tv_clear_all);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        LinearLayout llBatches = view.findViewById(R.id.ll_batches_filter);

        // batches view operation
        if (presenter.isStudent() || presenter.isParent()) {
            llBatches.setVisibility(View.GONE);
        } else {
            llBatches.setVisibility(View.VISIBLE);
        }

        //selectAll() and clearAll() operation
        tvSelectAll.setOnClickListener(view1 -> {
            if (allSelected) {
                // The adapter change is posted to a new Handler, so it runs on a later looper
                // pass, after the label and flag below are updated.
                new Handler().post(() -> batchesAdapter.deselectAll());
                tvSelectAll.setText("SELECT ALL");
                allSelected = false;
            } else {
                new Handler().post(() -> batchesAdapter.selectAll());
                tvSelectAll.setText("DESELECT ALL");
                allSelected = true;
            }
        });

        // Clears the batch choice and checks "All", which nulls the date texts through the radio
        // listener. selectedBatchIds itself keeps its value until Apply.
        tvClearAll.setOnClickListener(view1 -> {
            batchesAdapter.clearSelection();
            checkedRadioId = allRadioButton.getId();
            // A failure while checking is logged, not thrown, so the click handler does not crash.
            try {
                radioGroup.check(checkedRadioId);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        });

        //customising the batches adapter setup
        batchesAdapter.setListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onSelectAllChanged(boolean selected) {
                allSelected = selected;
                if (selected) {
                    tvSelectAll.setText("DESELECT ALL");
                } else {
                    tvSelectAll.setText("SELECT ALL");
                }
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                tvBatchesCount.setText(StringUtils.getBatchesCountText(requireContext(), selectedCount));
            }
        });

        rvBatches = view.findViewById(R.id.rv_batches);
        // The list scrolls with the bottom sheet instead of on its own.
        rvBatches.setNestedScrollingEnabled(false);
        rvBatches.setAdapter(batchesAdapter);

        //view more/less operation
        tvViewMore = view.findViewById(R.id.tv_view_more_less);
        // Decides the next state by comparing the label text, so the label and the adapter's
        // expanded flag must stay in step. The show listener collapses both together.
        tvViewMore.setOnClickListener(view12 -> {
            if (tvViewMore.getText().toString().equals("VIEW MORE")) {
                tvViewMore.setText("VIEW LESS");
            } else {
                tvViewMore.setText("VIEW MORE");
            }
            batchesAdapter.toggleExpanded();
        });

        allRadioButton = view.findViewById(R.id.radio_btn_zero);
        RadioButton oneRadioButton = view.findViewById(R.id.radio_btn_one);
        RadioButton twoRadioButton = view.findViewById(R.id.radio_btn_two);
        RadioButton threeRadioButton = view.findViewById(R.id.radio_btn_three);
        tvHeading.setText("Filter");
        allRadioButton.setText("All");
        oneRadioButton.setText("Last 7 days");
        twoRadioButton.setText("Last 14 days");
        threeRadioButton.setText("Custom Date");

        //date selection setup
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_btn_zero:
                    fromDateText = null;
                    toDateText = null;
                    break;
                case R.id.radio_btn_one:
                    fromCalendar.setTimeInMillis(System.currentTimeMillis());
                    fromCalendar.add(Calendar.DAY_OF_YEAR, -7);
                    toCalendar.setTimeInMillis(System.currentTimeMillis());
                    fromDateText = dateFormat.format(fromCalendar.getTime());
                    toDateText = dateFormat.format(toCalendar.getTime());
                    break;
                case R.id.radio_btn_two:
                    fromCalendar.setTimeInMillis(System.currentTimeMillis());
                    fromCalendar.add(Calendar.DAY_OF_YEAR, -14);
                    toCalendar.setTimeInMillis(System.currentTimeMillis());
                    fromDateText = dateFormat.format(fromCalendar.getTime());
                    toDateText = dateFormat.format(toCalendar.getTime());
                    break;
                case R.id.radio_btn_three:
                    filterSheet.dismiss();
                    break;
            }

        });

        // Custom dates skip Apply, so the batches ticked in the adapter are added to
        // selectedBatchIds here, where the end-date picker's load will use them. They are added,
        // not replaced, so previously applied ids remain.
        threeRadioButton.setOnClickListener((view1) -> {

            selectedBatchIds.addAll(batchesAdapter.getSelectedBatchIds());
            // The button's id is carried through both pickers and becomes checkedRadioId once an
            // end date is set.
            showStartDatePicker(view1.getId());
            filterSheet.dismiss();
        });

        //obtaining values from previous selection
        filterSheet.setOnShowListener(dialogInterface -> {

            if (allSelected) {
                tvSelectAll.setText("DESELECT ALL");
            } else {
                tvSelectAll.setText("SELECT ALL");
            }
            batchesAdapter.clearSelection();
            batchesAdapter.setSelectedBatchIds(selectedBatchIds);
            if (batchesAdapter.isExpanded()) {
                batchesAdapter.toggleExpanded();
            }

            try {
                //noinspection ConstantConditions
                radioGroup.check(checkedRadioId);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

            tvViewMore.setText("VIEW MORE");
            tvBatchesCount.setText(StringUtils.getBatchesCountText(requireContext(), selectedBatchIds.size()));
        });

        //close event
        ivClose.setOnClickListener(view1 -> filterSheet.dismiss());

        //applying condition
        tvApply.setOnClickListener(view1 -> {
            // Commits the radio id and replaces the batch set, then loads from the first page with
            // the staged date texts.
            checkedRadioId = radioGroup.getCheckedRadioButtonId();
            selectedBatchIds.clear();
            selectedBatchIds.addAll(batchesAdapter.getSelectedBatchIds());
            loadTransactions(fromDateText, toDateText, true);
            filterSheet.dismiss();
        });
        filterSheet.setContentView(view);
    }

    /**
     * The hint text depends on role: tutors can also search by name.
     */
    public final void initSearchView() {
        // white background for the search plate
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        if (presenter.isTutor()) {
            tv_search.setText("Search by Course or Name");
        } else {
            tv_search.setText("Search by Course");
        }

        search_view.setOnSearchClickListener((v) -> {
            tv_search.setVisibility(View.GONE);
        });
        // Returning false lets the SearchView collapse as usual once the placeholder label is
        // shown again.
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Clearing the query cancels any pending debounced search. The width check skips
                // the reload while the search view has no measured width.
                if (TextUtils.isEmpty(newText)) {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    handler.removeCallbacksAndMessages(null);
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        reloadTransactions(false);
                    }
                } else {
                    // debounce: search only after typing pauses
                    refreshTimer.cancel();
                    refreshTimer = new Timer();
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> {
                                presenter.setSearchQuery(newText);
                                reloadTransactions(false);
                            });
                        }
                    }, 500L);
                }
                return true;
            }
        });

    }

    /**
     * Drops the batch filter and the saved radio, and loads the first page with no dates. When
     * isResetAll is true, the summary is also fetched once before that load.
     */
    public void reloadTransactions(boolean isResetAll) {
        selectedBatchIds.clear();
        checkedRadioId = allRadioButton.getId();
        if (isResetAll) {
            presenter.fetchUnpaidSummary(null, null, presenter.getCurrentUserId(), selectedBatchIds);
        }
        if (allRadioButton.isChecked()) {
            fromDateText = null;
            toDateText = null;
            loadTransactions(null, null, true);
        } else {
            // Clearing the listener first means setting "All" here does not fire it. The radio
            // group's listener still nulls both date texts, and pagination is reset, so the
            // adapter's old rows are dropped for this load.
            allRadioButton.setOnCheckedChangeListener(null);
            allRadioButton.setChecked(true);
            loadTransactions(null, null, true);
        }
        // Tells the host that loading or selection mode is off, matching the selection cleared by
        // resetAdapter next.
        listener.onLoadingStateChanged(false);
        resetAdapter();
    }

    @Override
    public void setupViews(View view) {
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        dateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format), Locale.ENGLISH);
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        gmtDateFormat = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        // Due dates arrive in a GMT pattern, so parsing them in GMT avoids shifting them by the
        // device time zone.
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        initSearchView();
        tv_total_label.setText("Outstanding Payment");

        adapter = new UnpaidUpcomingAdapter(getContext(),new ArrayList<>(),this,true,isStudentParent,presenter);
        recyclerUnpaid.setAdapter(adapter);
        recyclerUnpaid.setLayoutManager(new LinearLayoutManager(getContext()));

        // Paging is driven by the outer scroll view. The next page is requested when the list's
        // bottom meets the viewport bottom: with the list bottom at 2400, the view height at 1600
        // and scrollY at 800, diff is 0.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            View view1 = nestedScrollView.findViewById(R.id.rv_unpaid_upcoming);

            int diff = (view1.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

            // The isLoading and hasMoreItems guards stop a second request while one is in flight
            // and stop any request after the last page.
            if (diff == 0 && !presenter.isLoading() && presenter.hasMoreItems()) {
                loadTransactions(fromDateText, toDateText, false);
            }
        });

        // The RecyclerView does not scroll on its own, which is why paging is driven from the
        // NestedScrollView above.
        ViewCompat.setNestedScrollingEnabled(recyclerUnpaid,false );
        batchesAdapter = new BatchFilterAdapter();
        initFilterSheet();
        checkedRadioId = allRadioButton.getId();
        loadTransactions(null, null, false);
        initDetailsSheet();
        // The spinner is turned off at once, and reloadTransactions then resets filters, summary
        // and rows.
        swipe_refresh_layout.setOnRefreshListener(() -> { swipe_refresh_layout.setRefreshing(false);reloadTransactions(true);});
        listener.onFragmentReady();


       // Created here so that the first debounced keystroke has a timer to cancel.
       refreshTimer = new Timer();
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);

        // The batch list arrives later through showBatches, so the filter sheet's batch list stays
        // empty until then.
        presenter.fetchBatches(presenter.getCurrentUserId());
    }

    /**
     * Shows the view-more control only above five batches. Six batches show it, and five do not.
     */
    @Override
    public void showBatches(List<BatchList> batches) {
        batchesAdapter.setBatches(batches);
        tvViewMore.setVisibility(batches.size() > 5 ? View.VISIBLE : View.GONE);
        tvViewMore.setText("VIEW MORE");
    }

    @Override
    public void showSummary(UnpaidSummaryModel summaryModel) {
        NumberFormat formatter = ErrorLogger.getCurrencyFormat();
        // The amount is cast to int before formatting, so a total of 1234.75 is shown as 1234 in
        // the currency format.
        int str = (int) (summaryModel.getUnpaidSummary().getAmount());
        tv_total_amount.setText(formatter.format(str));
    }


    /**
     * Student and parent layout. The amount is the discounted amount plus tax, using the
     * transaction's own tax value, and is shown with two decimals after the currency symbol
     * string.
     */
    public final void bindSimpleTransaction(FeeTransaction transaction) {

        tvName.setText(transaction.getTransactionName());
        tvInstallment.setText(String.format(Locale.ENGLISH, "Installment - %d", transaction.getInstalmentNumber()));
        tvDate.setVisibility(View.GONE);
        double total = StringUtils.getAmountWithTax(transaction.getDiscountedAmount()
                , transaction.getTaxType(), transaction.getTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), total));
        // Reformats the due date from the GMT pattern into the day/month/year pattern.
        tvDueDate.setText(StringUtils.formatDate(transaction.getDueDate(), getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ", transaction.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }

        //setting up of views based on parent/student
        editView.setVisibility(View.GONE);
        tvRecordPayment.setVisibility(View.GONE);
        tvSendReminder.setVisibility(View.GONE);
        tvPayFees.setVisibility(View.VISIBLE);
        tvPayFees.setText("Pay Fees");


        // When the EMI flag equals YES, the extra pay option is shown and the main button reads
        // "Pay Full Fees". Its click needs an active instalment and passes the transaction id to
        // the host. The else branch hides the option so a previous row's state does not carry
        // over.
        if (transaction.getEzEMIActive() == Analytics.YesNo.YES.getValue()) {
            tvPayFees.setText("Pay Full Fees");
            llPayFeesWithEzCred.setVisibility(View.VISIBLE);
            llPayFeesWithEzCred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailsSheet.dismiss();

                    if (transaction.getIsActive() == Analytics.YesNo.YES.getValue()) {
                        // A tracking failure is only logged, so it does not block the payment step
                        // that follows.
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("recordName", transaction.getTransactionName());
                            map.put("id", String.valueOf(transaction.getId()));
                            map.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                            map.put("dueDate", String.valueOf(transaction.getDueDate()));
                            EventTracker.PaymentAnalytics.trackPayWithEzCredClicked(requireContext(),map);
                        } catch (Exception e){
                            ErrorLogger.logException(e);
                        }
                        listener.onFeeRecordSelected(transaction.getId());
                    } else {
                        showToast("You can pay fees for active instalments only");
                    }
                }
            });
        }else{
            llPayFeesWithEzCred.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind. An active instalment opens PayFeeActivity with a
        // one-item list under "PARAM_TRANSACTIONS" and request code 776. The sheet closes whether
        // or not the instalment is active.
        tvPayFees.setOnClickListener(v -> {
            if (transaction.getIsActive() == Analytics.YesNo.YES.getValue()) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("recordName", transaction.getTransactionName());
                    map.put("id", String.valueOf(transaction.getId()));
                    map.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                    map.put("dueDate", String.valueOf(transaction.getDueDate()));
                    map.put("ezEMIActive",String.valueOf(transaction.getEzEMIActive()));
                    EventTracker.PaymentAnalytics.trackPayFeesClicked(requireContext(),map);
                } catch (Exception e){
                    ErrorLogger.logException(e);
                }
                Intent intent = new Intent(getActivity(), PayFeeActivity.class);
                ArrayList<FeeTransaction> transactions = new ArrayList<>();
                transactions.add(transaction);
                intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", transactions);
                startActivityForResult(intent, 776);
            } else {
                showToast("You can pay fees for active instalments only");
            }
            detailsSheet.dismiss();
        });
    }

    @Override
    public void onTransactionClicked(FeeTransaction transaction) {
        if (detailsSheet != null) {
            HashMap<String, Object> props = new HashMap<>();
            props.put("transactionId", transaction.getId());
            props.put("transactionName", transaction.getTransactionName());
            props.put("tabName", "UNPAID");
            ActionTracker.PaymentEvents.trackTransactionClicked(requireContext(), props);
            try {
                if (!isStudentParent) {
                    bindInstalmentTransaction(transaction);
                } else {
                    bindSimpleTransaction(transaction);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            detailsSheet.show();
        }
    }

    /**
     * Tutor layout. The tax value comes from the presenter, not the transaction, and the date line
     * is relative to now at day granularity, such as "In 3 days" or "2 days ago". Parsing the due
     * date can throw ParseException.
     */
    public final void bindInstalmentTransaction(FeeTransaction transaction) throws ParseException {
        tvName.setText(transaction.getStudent().getName());
        tvInstallment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", transaction.getTransactionName(), transaction.getInstalmentNumber()));
        tvDate.setText(android.text.format.DateUtils.getRelativeTimeSpanString(gmtDateFormat.parse(transaction.getDueDate()).getTime(),
                System.currentTimeMillis(), android.text.format.DateUtils.DAY_IN_MILLIS));
        double total = StringUtils.getAmountWithTax(transaction.getDiscountedAmount()
                , transaction.getTaxType(), presenter.getTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), total));
        tvDueDate.setText(StringUtils.formatDate(transaction.getDueDate(), getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ", transaction.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }
        // Only the record id is filled, taken from the transaction's userFeeId, before the
        // instalment editor opens. Its result under 13222 reloads the list.
        editView.setOnClickListener(v -> {
            HashMap<String, Object> props = new HashMap<>();
            props.put("transactionId", transaction.getId());
            props.put("transactionName", transaction.getTransactionName());
            props.put("tabName", "UNPAID");
            ActionTracker.PaymentEvents.trackEditInstalmentClicked(requireContext(), props);

            FeeRecord record = new FeeRecord();
            record.setId(transaction.getUserFeeId());
            Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
            intent.putExtra("param_fee_record", record);
            startActivityForResult(intent, 13222);
            detailsSheet.dismiss();
        });

        // Tracks the click first. Payment recording needs an active instalment, and a result under
        // 4521 triggers a full reload.
        tvRecordPayment.setOnClickListener(v -> {
            HashMap<String, Object> props = new HashMap<>();
            props.put("transactionId", transaction.getId());
            props.put("transactionName", transaction.getTransactionName());
            props.put("tabName", "UNPAID");
            ActionTracker.PaymentEvents.trackRecordPaymentClicked(requireContext(), props);
            if (transaction.getIsActive() == Analytics.YesNo.YES.getValue()) {
                Intent intent = new Intent(getActivity(), RecordPaymentActivity.class);
                intent.putExtra("param_fee_transaction", transaction);
                startActivityForResult(intent, 4521);
            } else {
                showToast("Make Instalment active first !!");
            }
            detailsSheet.dismiss();
        });

        // The reminder is sent through the presenter using both the fee record id and the
        // transaction id. Inactive instalments get a toast instead.
        tvSendReminder.setOnClickListener(v -> {
            HashMap<String, Object> props = new HashMap<>();
            props.put("transactionId", transaction.getId());
            props.put("transactionName", transaction.getTransactionName());
            props.put("tabName", "UNPAID");
            ActionTracker.PaymentEvents.trackSendReminderClicked(requireContext(), props);
            if (transaction.getIsActive() == Analytics.YesNo.YES.getValue()) {
                presenter.sendReminder(transaction.getUserFeeId(), transaction.getId(), presenter.getCurrentUserId());
            } else {
                showToast("Make Instalment active first !!");
            }
            detailsSheet.dismiss();
        });
        // Hides the pay button, which is used only in the student and parent layout.
        tvPayFees.setVisibility(View.GONE);
    }

    /**
     * Both pickers open on today and are capped at now. Choosing an end date keeps fromCalendar
     * from the start picker, formats both texts, saves the radio id and loads from the first page
     * at once, without Apply.
     */
    public final void showEndDatePicker(final int checkedId) {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setTitle("End Date");
        Calendar calendar = Calendar.getInstance();
        datePickerDialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialogFragment.setMinDate(0);
        datePickerDialogFragment.setMaxDate(System.currentTimeMillis());

        datePickerDialogFragment.setOnDateSetListener((year, month, dayOfMonth) -> {
            // Only year, month and day are set, so the time of day left in toCalendar from its
            // earlier value is kept.
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            fromDateText = dateFormat.format(fromCalendar.getTime());
            toDateText = dateFormat.format(toCalendar.getTime());
            checkedRadioId = checkedId;
            loadTransactions(fromDateText, toDateText, true);
        });
        datePickerDialogFragment.show(getFragmentManager(), DatePickerDialogFragment.TAG);
    }

    /**
     * The first of two chained pickers. Its date goes into fromCalendar, and the end picker then
     * opens with the same radio id.
     */
    public final void showStartDatePicker(int checkedId) {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setTitle("Start Date");
        Calendar calendar = Calendar.getInstance();
        datePickerDialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialogFragment.setMinDate(0);
        datePickerDialogFragment.setMaxDate(System.currentTimeMillis());

        datePickerDialogFragment.setOnDateSetListener((year, month, dayOfMonth) -> {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showEndDatePicker(checkedId);
        });
        datePickerDialogFragment.show(getFragmentManager(), DatePickerDialogFragment.TAG);
    }

    /**
     * A reset clears both the presenter's paging and the adapter rows before fetching. The summary
     * and the transactions are always fetched with the same dates and batch set.
     */
    public final void loadTransactions(String fromDate, String toDate, boolean resetPagination) {

        if (resetPagination) {
            presenter.resetPagination();
            adapter.clearTransactions();
        }
        presenter.fetchUnpaidSummary(fromDate, toDate, presenter.getCurrentUserId(), selectedBatchIds);
        presenter.fetchUnpaidTransactions(fromDate, toDate, presenter.getCurrentUserId(), selectedBatchIds);
    }


    @Override
    public void onSelectionModeChanged(boolean selectionModeActive) {
        listener.onLoadingStateChanged(selectionModeActive);
    }


    /**
     * The host's contract. onFeeRecordSelected receives a transaction id from the EMI pay option,
     * and onFragmentReady fires at the end of setupViews, after the first load has been requested.
     */
    public interface UnpaidFragmentListener {
        void onFeeRecordSelected(int feeRecordId);

        void onLoadingStateChanged(boolean isLoading);

        void onFragmentReady();
    }
}
