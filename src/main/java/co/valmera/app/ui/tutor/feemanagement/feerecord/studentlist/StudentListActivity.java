/*
 * Lets a tutor pick students from a paged, searchable list that can be narrowed by batch, and
 * hands the choice back to the caller as an activity result. The presenter fetches student pages
 * and batches and answers through onStudentsLoaded and onBatchesLoaded. Scrolling, search and the
 * batch filter all lead either to a further fetch or to resetAndFetch. Selection is held in two
 * lists plus selectionState: in mode 0 selectedStudents names the picked students, and in mode 1
 * every student counts as picked except those in unselectedStudents. initViews reads the same
 * extras keys that returnSelection writes, so a caller can reopen the screen with its earlier
 * result.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter;
import co.valmera.llp.R;

import co.valmera.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.ui.tutor.fees.students.list.StudentListPresenter;
import co.valmera.app.ui.tutor.batch.students.StudentListView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;

public class StudentListActivity extends BaseActivity implements StudentListView, SelectMultiItemAdapter.ItemSelectionListener {

    @BindView(R.id.rv_list)
    public RecyclerView rv_list;

    @BindView(R.id.tv_no_items)
    public TextView tv_no_items;

    @BindView(R.id.iv_filter)
    public ImageView iv_filter;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;

    @BindView(R.id.iv_sortType)
    public ImageView iv_sortType;

    @BindView(R.id.ll_filter)
    public LinearLayout ll_filter;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.ll_select)
    public LinearLayout ll_select;

    @BindView(R.id.rl_selected)
    public RelativeLayout rl_selected;

    @BindView(R.id.tv_select)
    public TextView tv_select;

    /**
     * Injected in injectDependencies and attached there; initViews uses it at once, so injection
     * has to come first.
     */
    @Inject
    public StudentListPresenter<StudentListView> presenter;

    /**
     * These tag values are stored on ll_select. checkSelection reads the tag to choose the toggle
     * direction, so the tag and the drawn state must stay in step, which updateSelectColors does.
     */
    public String selectedTag = "CASE_SELECTED";
    public String unselectedTag = "CASE_UNSELECTED";

    /**
     * 1 means every student under the current filter is picked except those in unselectedStudents;
     * 0 means only those in selectedStudents are picked. It is returned to the caller as
     * param_is_al_selected.
     */
    public int selectionState = 0;
    /**
     * Toggle state used while a search query is active. Unlike selectionState, it is never put
     * into the result.
     */
    public int searchSelectState = 0;
    /**
     * Debounce timer for search. Each keystroke cancels it and creates a new one, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    public Timer searchTimer;
    public HashMap<String, Selectable> selectableMap;
    /**
     * Every page loaded so far for the current query and filter. It stays null until the first
     * page arrives and is emptied by resetAndFetch.
     */
    public ArrayList<StudentBaseModel> students;
    public ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    public ArrayList<StudentBaseModel> unselectedStudents = new ArrayList<>();
    public SelectMultiItemAdapter multiItemAdapter;
    public ArrayList<BatchList> batchList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so timer callbacks posted here run on the UI
     * thread.
     */
    public final Handler handler = new Handler();

    /**
     * Ids of the chosen batches in the form "[4,9]", or null when no filter applies. Every fetch
     * receives it.
     */
    public String selectedFilters = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before injectDependencies, because ButterKnife.bind there needs
        // the inflated layout. Injection must come before initViews, which calls the presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        injectDependencies();
        initViews();
    }

    /**
     * Highlights the filter row in the primary color while a batch filter is applied, and shows it
     * grey otherwise.
     */
    public final void updateFilterColors(boolean state) {
        if (state) {
            tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
        }
    }

    /**
     * Sets both the tag that checkSelection reads and the look of the select-all indicator, so the
     * two cannot disagree.
     */
    public final void updateSelectColors(boolean state) {

        if (state) {
            ll_select.setTag(selectedTag);
        } else {
            ll_select.setTag(unselectedTag);
        }

        if (state) {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_green));
        } else {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_white_gray_outline));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_single_option, menu);

        // The single menu item is reused as a Done action; onOptionsItemSelected maps it to
        // returnSelection.
        MenuItem searchMenuItem = menu.findItem(R.id.option_1);
        searchMenuItem.setTitle("Done");
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        clearSearch();
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();

        if (searchTimer != null)
            searchTimer.cancel();
        // Drops any debounced search already posted, so it cannot reach the presenter after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.option_1:
                returnSelection();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passing false binds nothing. The filter row therefore stays unclickable until
     * onBatchesLoaded binds it, once at least one batch exists.
     */
    public final void bindFilterClick(boolean bind) {
        if (bind) {
            ll_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog();
                }
            });
        }
    }

    /**
     * Packs both selection lists, the mode flag and the filter into the result, adds a short
     * summary text, and closes the screen.
     */
    public final void returnSelection() {
        Intent resultIntent = new Intent();

        resultIntent.putExtra("param_unselected_items", unselectedStudents);
        resultIntent.putParcelableArrayListExtra("param_selected_items", selectedStudents);
        resultIntent.putExtra("param_is_al_selected", selectionState);
        resultIntent.putExtra("param_selected_filters", selectedFilters);
        // Default summary, kept when nothing is picked.
        String selectionText = getString(R.string.text_select_student);

        // In all-selected mode, the adapter's own selected items come first. Only when the adapter
        // reports none does the code scan the loaded students that are not in the exclusion list.
        if (selectionState == 1) {
            if (multiItemAdapter.getSelectedStudents().size() > 0) {
                if (multiItemAdapter.getSelectedStudents().size() > 1) {
                    selectionText = String.format("%s and others", ((StudentBaseModel) multiItemAdapter.getSelectedStudents().get(0)).getName());
                } else {
                    selectionText = ((StudentBaseModel) multiItemAdapter.getSelectedStudents().get(0)).getName();
                }
            } else if (students != null) {
                int count = 0;
                for (StudentBaseModel student : students) {
                    if (!containsStudent(student, unselectedStudents)) {
                        selectionText = student.getName();

                        if (count == 2) {
                            selectionText = String.format("%s and others", student.getName());
                            break;
                        }
                    }

                    count++;
                }
            }

        } else {
            // In explicit mode the summary is the first picked name alone, or that name followed
            // by " and others" when two or more students are picked.
            if (selectedStudents.size() > 0) {
                if (selectedStudents.size() > 1) {
                    selectionText = String.format("%s and others", selectedStudents.get(0).getName());
                } else {
                    selectionText = selectedStudents.get(0).getName();
                }
            }
        }

        resultIntent.putExtra("param_selection_text", selectionText);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Expands the search box only when it is collapsed, hiding the hint label that sits in its
        // place.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public final void clearSearch() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    /**
     * Empties the loaded list and resets the presenter's paging, so a new query or filter starts
     * again from the first page instead of appending to the old results.
     */
    public final void resetAndFetch() {
        if (students != null)
            students.clear();
        presenter.resetPagination();
        presenter.fetchStudents(selectedFilters);
    }

    @SuppressLint("UseSparseArrays")
    public final void initViews() {

        setupToolbar();

        bindFilterClick(false);

        // The select-all toggle starts off. onStudentsLoaded corrects its look once data arrives.
        ll_select.setTag(unselectedTag);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; onStudentsLoaded fills it page by page.
        multiItemAdapter = new SelectMultiItemAdapter(this, false, new ArrayList<Selectable>());
        multiItemAdapter.enableMobileNumbers();
        multiItemAdapter.setItemSelectionListener(this);
        rv_list.setAdapter(multiItemAdapter);

        selectableMap = new HashMap<>();

        // Restores the caller's earlier choice, as written by returnSelection, so reopened rows
        // come back checked as before.
        if (getIntent().getParcelableArrayListExtra("param_selected_items") != null) {
            ArrayList<StudentBaseModel> selectedDatasList = getIntent().getParcelableArrayListExtra("param_selected_items");

            if (selectedDatasList != null && selectedDatasList.size() > 0) {
                selectedStudents.addAll(selectedDatasList);
            }
        }

        if (getIntent().getParcelableArrayListExtra("param_unselected_items") != null) {
            ArrayList<StudentBaseModel> selectedDatasList = getIntent().getParcelableArrayListExtra("param_unselected_items");

            if (selectedDatasList != null && selectedDatasList.size() > 0) {
                unselectedStudents.addAll(selectedDatasList);
            }
        }

        // A missing extra means explicit mode with nothing picked.
        selectionState = getIntent().getIntExtra("param_is_al_selected", 0);

        if (getIntent().hasExtra("param_selected_filters")) selectedFilters = getIntent().getStringExtra("param_selected_filters");

        setupSearchView();

        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last item is visible. For example, with 20 items and last visible
                // position 19, 19 + 1 equals 20.
                if ((layoutManager.findLastVisibleItemPosition() + 1) == layoutManager.getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        // Marks the presenter as loading before the request, so further scroll
                        // events during the request do not ask for the same page again.
                        presenter.setLoading(true);
                        presenter.fetchStudents(selectedFilters);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Created here so that the first keystroke has a timer to cancel.
        searchTimer = new Timer();

        // The first page uses the filter restored from the intent.
        presenter.fetchStudents(selectedFilters);

        fetchBatches();

        // The sort row is turned into a plain label: its icon is hidden and it shows fixed text.
        iv_sortType.setVisibility(View.GONE);
        tv_sort_type.setText("STUDENT(S)");
    }

    public final void injectDependencies() {
        super.getActivityComponent().inject(this);
        ButterKnife.bind(this);
        presenter.onAttach(this);
    }

    public final void setupSearchView() {
        // Paints the SearchView's internal plate white.
        View searchPlate = search_view.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(R.color.white));

        // The hint label hides while the search box is open and comes back when it closes.
        // Returning false lets SearchView carry out its default close.
        search_view.setOnSearchClickListener(v -> tv_search.setVisibility(View.GONE));
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because searching already follows text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {

                // An empty query resets at once without debouncing, and drops any pending search
                // from earlier typing.
                if (TextUtils.isEmpty(query)) {
                    searchTimer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    presenter.setSearchQuery(null);
                    resetAndFetch();
                } else {
                    // Debounce typing: only search once input pauses
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    // The search runs 500 ms after the last keystroke. The TimerTask runs on the
                    // timer's thread, so it posts to the main handler before touching the
                    // presenter or the views.
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> {
                                presenter.setSearchQuery(query);
                                resetAndFetch();
                            });
                        }
                    }, 500);
                }
                return true;
            }
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * With no query, the toggle switches the global mode. With a query, it only picks or unpicks
     * the results currently loaded for that query.
     */
    @OnClick(R.id.ll_select)
    public void checkSelection() {
        int state;
        if (TextUtils.isEmpty(search_view.getQuery())) {

            if (ll_select.getTag().equals(unselectedTag)) {
                selectionState = 1;
                ll_select.setTag(selectedTag);
            } else {
                selectionState = 0;
                ll_select.setTag(unselectedTag);
            }

            // Both lists are cleared, because the new global mode replaces every per-student pick.
            selectedStudents.clear();
            unselectedStudents.clear();
            state = selectionState;
        } else {
            // The removeAll calls come before addAll so the loaded results end up in exactly one
            // list with no duplicates. removeAll matches by equals, not by studentId.
            if (ll_select.getTag().equals(unselectedTag)) {
                searchSelectState = 1;
                ll_select.setTag(selectedTag);
                selectedStudents.removeAll(students);
                unselectedStudents.removeAll(students);
                selectedStudents.addAll(students);

            } else {
                searchSelectState = 0;
                ll_select.setTag(unselectedTag);
                selectedStudents.removeAll(students);
                unselectedStudents.removeAll(students);
                unselectedStudents.addAll(students);
            }
            state = searchSelectState;
        }

        // Checks all or none of the rows in the adapter and updates the indicator to match.
        applySelectionState(state);
    }

    public final void applySelectionState(int state) {
        if (multiItemAdapter != null) multiItemAdapter.selectAllOrNone(state);
        updateSelectColors(state == 1);
    }

    /**
     * Matches by studentId, not by reference, because students restored from the intent are
     * different objects from those in freshly loaded pages.
     */
    public final boolean containsStudent(StudentBaseModel studentBaseModel, ArrayList<StudentBaseModel> students) {
        for (StudentBaseModel model : students) {
            if (model.getStudentId() == (studentBaseModel.getStudentId())) {
                return true;
            }
        }

        return false;
    }

    // true removes the student from the selected list, false from the unselected list
    public final void removeStudent(StudentBaseModel studentBaseModel, boolean eligibleOnly) {

        if (eligibleOnly) {
            for (int i = 0; i < selectedStudents.size(); ++i) {
                if (selectedStudents.get(i).getStudentId() == (studentBaseModel.getStudentId())) {
                    selectedStudents.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < unselectedStudents.size(); ++i) {
                if (unselectedStudents.get(i).getStudentId() == (studentBaseModel.getStudentId())) {
                    unselectedStudents.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemSelected(Selectable object) {
        selectableMap.containsKey(object.getItemId());
    }

    @Override
    public void onItemDeselected(Selectable object) {
        selectableMap.containsKey(object.getItemId());
    }

    @Override
    public void onStudentsLoaded(ArrayList<StudentBaseModel> studentList) {
        if (students == null)
            students = new ArrayList<>();

        students.addAll(studentList);
        ArrayList<Selectable> selectables = new ArrayList<>();

        // Recomputes the check state of every loaded student, not only the new page. Explicit
        // picks and exclusions take precedence, and any other student follows selectionState.
        for (StudentBaseModel studentBaseModel : students) {
            if (containsStudent(studentBaseModel, selectedStudents)) {
                studentBaseModel.setIsSelected(true);

                selectables.add(studentBaseModel);
            } else if (containsStudent(studentBaseModel, unselectedStudents)) {
                studentBaseModel.setIsSelected(false);
            } else {
                studentBaseModel.setIsSelected(selectionState == 1);
                if (selectionState == 1)
                    selectables.add(studentBaseModel);
            }
        }

        // The adapter's selection is replaced before its items, so the rows draw with the new
        // check states.
        multiItemAdapter.replaceSelectedMap(selectables);
        multiItemAdapter.updateItems(students);

        if (multiItemAdapter.getItemCount() < 1) {
            tv_no_items.setVisibility(View.VISIBLE);
        } else {
            tv_no_items.setVisibility(View.GONE);
        }

        // Outside search, the indicator lights only in all-selected mode with no exclusions.
        // During a search, it follows whether every shown row is checked.
        boolean isInQueryMode = !TextUtils.isEmpty(search_view.getQuery());
        if (!isInQueryMode) {
            if (selectionState == 1 && unselectedStudents.size() == 0) {
                updateSelectColors(true);
            } else {
                updateSelectColors(false);
            }
        } else {
            updateSelectColors(multiItemAdapter.isAllSelected());
        }
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    @Override
    public void onItemCheckChanged(Selectable model, boolean isChecked) {
        // Keeps the two lists exclusive: a checked student moves into selectedStudents and out of
        // unselectedStudents.
        if (isChecked) {
            StudentBaseModel studentBaseModel = (StudentBaseModel) model;

            if (!containsStudent(studentBaseModel, selectedStudents)) {
                selectedStudents.add(studentBaseModel);
                removeStudent(studentBaseModel, false);
            }

            // Lights the indicator again once every row is checked.
            if (multiItemAdapter.isAllSelected())
                updateSelectColors(true);

            TextUtils.isEmpty(search_view.getQuery());
        } else {
            StudentBaseModel studentBaseModel = (StudentBaseModel) model;
            // An unchecked student moves into unselectedStudents. This acts as an exclusion in
            // mode 1 and simply as not picked in mode 0, and any uncheck turns the indicator off.
            if (!containsStudent(studentBaseModel, unselectedStudents)) {
                removeStudent(studentBaseModel, true);
                unselectedStudents.add(studentBaseModel);
                updateSelectColors(false);
            }
        }
    }

    public final void fetchBatches() {
        presenter.fetchBatches();
    }

    @Override
    public void onBatchesLoaded(TotalBatchesModel totalBatchesModel) {
        // Each level of the response may be null; batches are added only when the inner list has
        // entries.
        if (totalBatchesModel != null && totalBatchesModel.getTotalBatches() != null) {
            if (totalBatchesModel.getTotalBatches().getBatchesList() != null
                    && totalBatchesModel.getTotalBatches().getBatchesList().size() > 0) {
                batchList.addAll(totalBatchesModel.getTotalBatches().getBatchesList());
            }

            // The filter row is shown and made clickable only when at least one batch exists.
            if (batchList.size() > 0) {
                ll_filter.setVisibility(View.VISIBLE);
                bindFilterClick(true);
            }
        }
    }

    public void showFilterDialog() {

        Analytics.logEvent(this, "FeeRecord Student filter click");
        try {
            // Returns early so no dialog window is shown for an activity that is closing.
            if (isFinishing())
                return;

            final Dialog dialog = new Dialog(this, R.style.movefilter);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_bottom_sheet_batch_filter);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
            RecyclerView rv_billLedger;
            TextView tv_apply;
            ImageView iv_cross;
            rv_billLedger = (RecyclerView) dialog.findViewById(R.id.rv_batches);
            tv_apply = (TextView) dialog.findViewById(R.id.tv_apply);
            iv_cross = (ImageView) dialog.findViewById(R.id.iv_sheet_cross);
            TextView tv_selectAll = (TextView) dialog.findViewById(R.id.tv_select_all);


            // If every batch is already selected, the toggle starts as "UNSELECT ALL".
            boolean boolean_result = true;
            for (BatchList list : batchList) {
                if (!list.isSelected()) {
                    boolean_result = false;
                    break;
                }
            }

            if (boolean_result)
                tv_selectAll.setText("UNSELECT ALL");

            // The adapter works on the list returned by copyList. batchList is reassigned from the
            // adapter only when Apply is pressed.
            final ArrayList<BatchList> bList = ErrorLogger.copyList(batchList);

            BatchFilterAdapter batchFilterAdapter = new BatchFilterAdapter(this, bList);
            rv_billLedger.setLayoutManager(new LinearLayoutManager(this));
            rv_billLedger.setAdapter(batchFilterAdapter);

            tv_selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv_selectAll.getText().equals("SELECT ALL")) {
                        tv_selectAll.setText("UNSELECT ALL");
                        batchFilterAdapter.selectAll(true);
                    } else {
                        tv_selectAll.setText("SELECT ALL");
                        batchFilterAdapter.selectAll(false);
                    }
                }
            });

            final BatchFilterAdapter finalBatchFilterAdapter = batchFilterAdapter;

            iv_cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });

            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the adapter's list, with its check states, as the new batch selection.
                    batchList = finalBatchFilterAdapter.getBatchList();

                    ArrayList<String> idsList = new ArrayList<>();
                    for (BatchList batch : batchList) {
                        if (batch.isSelected()) {
                            idsList.add(String.valueOf(batch.getBatchId()));
                        }
                    }

                    String oldSelection = selectedFilters;

                    // Selected batch ids are joined and bracketed, so ids 4 and 9 give "[4,9]".
                    // With no batch selected, the filter is cleared.
                    if (idsList.size() > 0) {
                        selectedFilters = StringUtils.join(idsList, ",");
                        selectedFilters = "[" + selectedFilters + "]";
                        updateFilterColors(true);
                    } else {
                        selectedFilters = null;
                        updateFilterColors(false);
                    }

                    // If the filter changed, including being cleared, every pick is dropped and
                    // explicit mode returns. If the filter is unchanged, existing picks are kept.
                    if ((selectedFilters != null && !selectedFilters.equals(oldSelection)) || (selectedFilters == null && oldSelection != null)) {
                        selectionState = 0;
                        selectedStudents = new ArrayList<>();
                        unselectedStudents = new ArrayList<>();
                    }

                    // Refetches even when the filter did not change.
                    resetAndFetch();

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
