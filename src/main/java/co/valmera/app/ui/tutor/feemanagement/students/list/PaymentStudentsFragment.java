/*
 * Shows a paged, searchable list of students for the payments screen, with an optional batch
 * filter. setupViews builds the adapter, scroll paging and a search debounce timer. reloadStudents
 * is the one path that asks the presenter for students, passing the stored search query and
 * batchIdsFilter, and the presenter answers through showStudents and onBatchesLoaded. Batches from
 * onBatchesLoaded fill batches, which the filter dialog edits and turns into batchIdsFilter before
 * reloading. Timer callbacks are posted through handler, and onDestroy detaches the presenter and
 * drops any pending timer or posted work.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsAdapter;
import co.valmera.llp.R;

import co.valmera.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.fees.students.list.StudentListPresenter;
import co.valmera.app.ui.tutor.batch.students.StudentListView;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.Utils;
import co.valmera.app.utils.DeeplinkHelper;

public class PaymentStudentsFragment extends BaseFragment implements StudentListView {

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.rv_students)
    public RecyclerView rv_students;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.ll_no_students)
    public LinearLayout ll_no_students;

    @BindView(R.id.ll_students_present)
    public LinearLayout ll_students_present;

    @BindView(R.id.tv_heading)
    public TextView tv_filter_label;

    @BindView(R.id.ll_filter)
    public LinearLayout ll_filter;

    @BindView(R.id.iv_filter)
    public ImageView iv_filter;

    @Inject
    public StudentListPresenter<StudentListView> presenter;

    /**
     * Created in setupViews; showStudents and reloadStudents dereference it, so they assume the
     * views have already been set up.
     */
    public BatchStudentsAdapter adapter;
    /**
     * Replaced on every non-empty query change so only the last keystroke's task survives;
     * cancelled in onDestroy.
     */
    public Timer searchTimer;
    /**
     * Carries debounced search work from the Timer thread back to this Handler's looper; its whole
     * queue is cleared on an empty query and on destroy.
     */
    public final Handler handler = new Handler();
    /**
     * Batches offered in the filter dialog, each carrying its own selected flag; refilled by
     * onBatchesLoaded and replaced when the dialog's Apply is tapped.
     */
    public ArrayList<BatchList> batches = new ArrayList<>();
    /**
     * Null means no batch filter; otherwise a bracketed comma list such as "[12,40]", passed
     * unchanged to fetchStudents.
     */
    public String batchIdsFilter = null;

    public static PaymentStudentsFragment newInstance() {
        return new PaymentStudentsFragment();
    }

    @Override
    public void showStudents(ArrayList<StudentBaseModel> students) {
        // Visibility follows the adapter's total count after this call, not the size of this page,
        // so an empty later page keeps the list visible and only an empty first load shows the
        // no-students layout.
        adapter.addStudents(students);

        if(adapter.getItemCount() < 1)
        {
            ll_no_students.setVisibility(View.VISIBLE);
            ll_students_present.setVisibility(View.GONE);
        }
        else
        {
            ll_no_students.setVisibility(View.GONE);
            ll_students_present.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With false this does nothing; only onBatchesLoaded passes true, once at least one batch
     * exists, to set the label and make the filter row open the dialog. Repeated calls replace the
     * click listener rather than adding another.
     */
    public final void setupFilter(boolean isUpdate) {
        if (isUpdate) {
            tv_filter_label.setText(String.format("STUDENTS"));
            ll_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog();
                }
            });
        }
    }

    /**
     * Empty marker interface; onAttach refuses any host that does not implement it.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onRefresh() {
        // Clears the list and paging and refetches students with the current query and filter,
        // then reloads the batches for the filter.
        reloadStudents(true);
        fetchBatches();
        setDataLoaded(true);
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast with a RuntimeException when the host context does not implement
        // OnFragmentInteractionListener.
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_payments_students, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaching stops presenter callbacks; cancelling the timer and clearing the handler keeps
        // a pending debounced search from reaching the presenter after destroy.
        if (presenter != null)
            presenter.onDetach();

        if (searchTimer != null)
            searchTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Acts only when collapsed: hides the placeholder label and expands the search field; a
        // tap while already expanded does nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public final void fetchBatches() {
        presenter.fetchBatches();
    }

    public void showFilterDialog() {
        Analytics.trackEvent(getContext(), "Payments Student filter click");
        // Any exception while building or showing the dialog is caught and printed instead of
        // propagating to the caller.
        try {
            // No dialog is built while the host activity is finishing.
            if (!getActivity().isFinishing()) {
                final Dialog dialog = new Dialog(getActivity(), R.style.movefilter);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_bottom_sheet_batch_filter);
                // Transparent background and a MATCH_PARENT size make the sheet layout fill the
                // window with nothing drawn behind it.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();

                RecyclerView rvBatches = dialog.findViewById(R.id.rv_batches);
                TextView tvApply = dialog.findViewById(R.id.tv_apply);
                ImageView ivCross = dialog.findViewById(R.id.iv_sheet_cross);
                TextView tvSelectAll = dialog.findViewById(R.id.tv_select_all);

                boolean finalIsAllSelected;
                // Starts true, so with no batches, or with every batch selected, the toggle opens
                // reading UNSELECT ALL.
                boolean isAllSelected = true;
                for (BatchList b : batches) {
                    if (!b.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
                finalIsAllSelected = isAllSelected;
                if (finalIsAllSelected)
                    tvSelectAll.setText("UNSELECT ALL");
                ArrayList<BatchList> tempBatchesList = Utils.copyList(batches);
                BatchFilterAdapter batchFilterAdapter = new BatchFilterAdapter(getActivity(), tempBatchesList);
                rvBatches.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvBatches.setAdapter(batchFilterAdapter);

                tvSelectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label doubles as the toggle state: the text currently shown decides
                        // whether this click selects or clears every row in the dialog's list.
                        if (tvSelectAll.getText().equals("SELECT ALL")) {
                            tvSelectAll.setText("UNSELECT ALL");
                            batchFilterAdapter.selectAll(true);
                        } else {
                            tvSelectAll.setText("SELECT ALL");
                            batchFilterAdapter.selectAll(false);
                        }

                    }
                });

                ivCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing with the cross leaves batches and batchIdsFilter unchanged and
                        // does not reload.
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });

                tvApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apply is the only place the dialog's list is written back to batches, so
                        // selections made in the dialog take effect here.
                        batches = batchFilterAdapter.getBatchList();
                        ArrayList<String> selectedBatchIds = new ArrayList<>();
                        for (BatchBaseModel batch : batches) {
                            if (batch.isSelected()) {
                                selectedBatchIds.add(String.valueOf(batch.getBatchId()));
                            }
                        }
                        // Selected ids are sent as "[id1,id2,...]"; no selection means no filter
                        if (selectedBatchIds.size() > 0) {
                            // For example, selected batch ids 12 and 40 join to "12,40" and the
                            // next step wraps them as "[12,40]".
                            batchIdsFilter = StringUtils.join(selectedBatchIds, ",");
                            batchIdsFilter = "[" + batchIdsFilter + "]";
                        } else {
                            batchIdsFilter = null;
                        }

                        // A reset reload, so the new filter applies from the first page with an
                        // emptied list.
                        reloadStudents(true);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void setupSearch() {
        // Paints the query plate white and sets the placeholder text shown while the search view
        // is collapsed.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));        tv_search.setText("Search");
        search_view.setOnSearchClickListener(v -> tv_search.setVisibility(View.GONE));
        // Returning false keeps SearchView's default close behaviour; the placeholder label
        // reappears beside the collapsed icon.
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });


        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; searching is
                // driven by text changes only.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                if (!TextUtils.isEmpty(text)) {
                    // Debounce typing: only search once input pauses for 500 ms
                    searchTimer.cancel();
                    // Each keystroke cancels the previous timer and schedules a fresh one, so
                    // typing "abc" quickly runs one search for "abc", 500 ms after the last key.
                    searchTimer = new Timer();
                    searchTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The TimerTask runs on the Timer's own thread; posting to
                                    // handler moves the presenter and adapter calls onto the
                                    // handler's looper.
                                    handler.post(() -> {
                                        presenter.setSearchQuery(text);
                                        reloadStudents(true);
                                    });
                                }
                            },
                            500
                    );
                } else {
                    if (searchTimer != null)
                        searchTimer.cancel();
                    // An empty query drops any pending debounced search and posted work before
                    // resetting.
                    handler.removeCallbacksAndMessages(null);
                    // Width is zero before the view is laid out, so an empty-text callback at that
                    // point does not trigger a reload.
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        reloadStudents(true);
                    }
                }
                return true;
            }
        });
    }

    public final void reloadStudents(boolean isReset) {

        // true clears the list and paging before fetching page one; false fetches the next page on
        // top of what is shown. Both use the presenter's stored query and the current
        // batchIdsFilter.
        if (isReset) {
            adapter.clearStudents();
            presenter.resetPaging();
        }

        presenter.fetchStudents(presenter.getSearchQuery(), batchIdsFilter);
    }

    public final void bindViews(View view) {
        // Views are bound before injection and presenter attach, and all three happen before
        // setupUi, so later setup finds bound fields and an attached presenter.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    @Override
    public void setupViews(View view) {
        setupSearch();
        // The filter row starts without a click handler; onBatchesLoaded enables it once batches
        // arrive.
        setupFilter(false);

        rv_students.setHasFixedSize(true);
        rv_students.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BatchStudentsAdapter(getActivity(), new ArrayList<>(), 98);
        adapter.setItemListener(new BatchStudentsAdapter.ItemListener() {
            @Override
            public void onItemClicked(StudentBaseModel baseModel) {
                // Opens the student's profile through a deeplink carrying the student id and a
                // payments marker, resolved for the current user's type.
                DeeplinkModel deeplinkModel = new DeeplinkModel();
                deeplinkModel.setScreen("USER_PROFILE");
                deeplinkModel.setParamOne(String.valueOf(((StudentBaseModel) baseModel).getId()));
                deeplinkModel.setParamTwo("payments");
                DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, presenter.getCurrentUser().getType());
            }

            @Override
            public void onDotsClicked(StudentBaseModel studentBaseModel) {

            }

        });
        rv_students.setAdapter(adapter);

        rv_students.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is visible
                if ((layoutManager.findLastVisibleItemPosition() + 1) == layoutManager.getItemCount()) {
                    // With 20 loaded items and index 19 visible, 19 + 1 equals 20 and the next
                    // page is requested, unless a fetch is running or the presenter reports no
                    // more pages; the check repeats on every scroll event.
                    if (!presenter.isLoading() && presenter.hasMore()) {
                        reloadStudents(false);
                    }
                }
            }
        });

        // Created last so the first query change already has a timer to cancel.
        searchTimer = new Timer();
    }

    /**
     * Batches are replaced on each load, so a refresh that fetches again does not list a batch
     * twice; the filter row appears only when at least one batch exists.
     */
    @Override
    public void onBatchesLoaded(TotalBatchesModel totalBatchesModel) {
        // A null model or null total leaves batches and the filter row as they were.
        if (totalBatchesModel != null && totalBatchesModel.getTotalBatches() != null) {
            batches.clear();
            // A null or empty batch list leaves batches empty, and then the filter row is not set
            // up.
            if (totalBatchesModel.getTotalBatches().getBatchesList() != null && totalBatchesModel.getTotalBatches().getBatchesList().size() > 0) {
                batches.addAll(totalBatchesModel.getTotalBatches().getBatchesList());
            }

            // The filter row is only ever shown here, never hidden, so it stays visible after a
            // later load that returns no batches.
            if (batches.size() > 0) {
                ll_filter.setVisibility(View.VISIBLE);
                setupFilter(true);
            }
        }
    }

}
