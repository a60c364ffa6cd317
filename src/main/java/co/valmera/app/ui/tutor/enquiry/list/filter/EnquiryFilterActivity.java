/*
 * Shows an enquiry filter screen with seven selectable sections and returns the chosen selections
 * to the caller as an activity result. onCreate reads each section's list from the launching
 * intent and falls back to built-in defaults. It then builds one adapter per section and asks the
 * presenter for any class/subject, source or assignee lists the intent did not supply. The
 * presenter answers through the show/hide callbacks, which swap adapter items and toggle section
 * visibility. Adapter callbacks keep running counts that drive the toolbar title and section
 * headers, and date presets or the two-step picker fill startDate and endDate. Done packs every
 * adapter's items back under the same extra keys the screen reads on start.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterView;
import co.valmera.app.ui.tutor.enquiry.list.filter.PresenterContract;

/**
 * Acts both as the presenter's view and as the callback target for every section adapter, so
 * selection events from all seven lists arrive here.
 */
public class EnquiryFilterActivity extends BaseActivity implements EnquiryFilterView, EnquiryFilterAdapter.FilterCallback {

    /**
     * Option lists for the status, follow-up and date sections; each comes from the intent when
     * present and non-empty, otherwise from the model's default list.
     */
    public ArrayList<EnquiryStatus> statuses;
    public ArrayList<EnquiryFollowup> followups;
    public ArrayList<EnquiryDate> dates;
    /**
     * Shared by the date presets and the custom pickers: the start picker writes startCalendar,
     * and the end picker reads it again when it formats the range.
     */
    public Calendar startCalendar, endCalendar;
    /**
     * Created in setupRecyclerViews, so it cannot be used before that call.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Injected in injectDependencies, attached there and detached in onDestroy.
     */
    @Inject
    public PresenterContract<EnquiryFilterView> presenter;

    @BindView(R.id.rv_status)
    public RecyclerView rv_status;
    @BindView(R.id.rv_followup)
    public RecyclerView rv_followup;
    @BindView(R.id.rv_date)
    public RecyclerView rv_date;
    @BindView(R.id.rv_activity_status)
    public RecyclerView rv_activity_status;
    @BindView(R.id.rv_assigned_to)
    public RecyclerView rv_assigned_to;
    @BindView(R.id.rv_sources)
    public RecyclerView rv_sources;
    @BindView(R.id.rv_class_sub)
    public RecyclerView rv_class_sub;
    @BindView(R.id.ll_btn_done)
    public LinearLayout ll_btn_done;
    @BindView(R.id.tv_class_sub)
    public TextView tv_class_sub;
    @BindView(R.id.tv_sources)
    public TextView tv_sources;
    @BindView(R.id.tv_assigned_to)
    public TextView tv_assigned_to;
    @BindView(R.id.tv_view_more)
    public TextView tv_view_more;
    @BindView(R.id.tv_view_more_assigned)
    public TextView tv_view_more_assigned;

    public EnquiryFilterAdapter statusAdapter;
    public EnquiryFilterAdapter followupAdapter;
    public EnquiryFilterAdapter dateAdapter;
    public EnquiryFilterAdapter activityStatusAdapter;
    public EnquiryFilterAdapter assignedToAdapter;
    public EnquiryFilterAdapter sourcesAdapter;
    public EnquiryFilterAdapter classSubAdapter;

    /**
     * Start out empty so the size checks in setupRecyclerViews and hideEmptyFilters work before
     * the presenter answers.
     */
    public ArrayList<NameId> sourcesList = new ArrayList<>();
    public ArrayList<NameId> assignedToList = new ArrayList<>();
    public ArrayList<NameId> classSubList = new ArrayList<>();
    public ArrayList<EnquiryDate> activityStatusList = new ArrayList<>();

    /**
     * Formatted date range sent back on Done; null on both sides means no date bounds, which is
     * what the all-days preset and Clear set.
     */
    public String startDate = null;
    public String endDate = null;
    /**
     * True when the matching list was already supplied by the intent, or a fetch was started, so
     * loadFilterData does not request it again.
     */
    public boolean sourcesSet = false;
    public boolean assignedToSet = false;
    public boolean classSubSet = false;
    /**
     * HasMore is true when the list holds more than five items; Expanded tracks whether such a
     * long list is currently showing every row.
     */
    public boolean classSubHasMore = false;
    public boolean assignedToHasMore = false;
    public boolean assignedToExpanded = false;
    public boolean classSubExpanded = false;
    /**
     * Counts shown in the toolbar title and section headers; the callbacks floor every decrement
     * at zero.
     */
    public int classSubCount = 0;
    public int totalFilterCount = 0;
    public int assignedToCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before injectDependencies because the ButterKnife binding there needs
        // the inflated views.
        setContentView(R.layout.activity_enquiry_filter);
        injectDependencies();

        // An extra is used only when it is present and non-empty, so an empty list falls back to
        // the defaults exactly like a missing one.
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_statuses") != null && getIntent().getParcelableArrayListExtra("param_statuses").size() > 0) {
            statuses = getIntent().getParcelableArrayListExtra("param_statuses");
        } else {
            statuses = EnquiryStatus.getEnquiryStatuses();
        }
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_followups") != null && getIntent().getParcelableArrayListExtra("param_followups").size() > 0) {
            followups = getIntent().getParcelableArrayListExtra("param_followups");
        } else {
            followups = EnquiryFollowup.getEnquiryFollowups();
        }
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_date") != null && getIntent().getParcelableArrayListExtra("param_date").size() > 0) {
            dates = getIntent().getParcelableArrayListExtra("param_date");
            // The start and end strings are read only together with a non-empty date list.
            startDate = getIntent().getStringExtra("param_start_date");
            endDate = getIntent().getStringExtra("param_end_date");
        } else {
            dates = EnquiryDate.getEnquiryDates();
            //set first date is selected by default
            dates.get(0).setIsSelected(true);
        }
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_activity_status") != null && getIntent().getParcelableArrayListExtra("param_activity_status").size() > 0) {
            activityStatusList = getIntent().getParcelableArrayListExtra("param_activity_status");
        } else {
            activityStatusList = defaultActivityStatuses();
        }
        // Sources, assignees and class subjects have no defaults: they stay empty until the
        // presenter supplies them, and the flag records that no fetch is needed.
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_sources") != null && getIntent().getParcelableArrayListExtra("param_sources").size() > 0) {
            sourcesList = getIntent().getParcelableArrayListExtra("param_sources");
            sourcesSet = true;
        }
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_assignee") != null && getIntent().getParcelableArrayListExtra("param_assignee").size() > 0) {
            assignedToList = getIntent().getParcelableArrayListExtra("param_assignee");
            assignedToSet = true;
        }
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_class_sub") != null && getIntent().getParcelableArrayListExtra("param_class_sub").size() > 0) {
            classSubList = getIntent().getParcelableArrayListExtra("param_class_sub");
            classSubSet = true;
        }
        // Adapters must exist before loadFilterData, because the presenter callbacks call setItems
        // on them.
        setupRecyclerViews();
        loadFilterData();
    }

    /**
     * Default activity-status options reuse EnquiryDate as a value, label and icon item; the
     * values done, missed and created are what travels back in the result.
     */
    public final ArrayList<EnquiryDate> defaultActivityStatuses() {
        ArrayList<EnquiryDate> statuses = new ArrayList<>();
        statuses.add(new EnquiryDate("done", "Completed", R.drawable.ic_done_tick_green));
        statuses.add(new EnquiryDate("missed", "Missed", R.drawable.ic_close_cross_red));
        statuses.add(new EnquiryDate("created", "Upcoming", R.drawable.ic_clock_time_blue));
        return statuses;
    }

    @Override
    public ActivityComponent getScreenConfig() {
        return null;
    }

    public final void injectDependencies() {
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setUnbinder(ButterKnife.bind(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // Reuses a single-option menu and relabels its one item as Clear.
        menu.findItem(R.id.option_1).setTitle("Clear");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown as a close cross by setupToolbar, leaves through onBackPressed
        // without calling setResult, so the caller gets no result data.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // Clear resets every adapter's selection, the counters, the header texts, the date
            // range and the title, but keeps the screen open, so Done is still needed to return
            // the cleared state.
            statusAdapter.clearSelection();
            followupAdapter.clearSelection();
            dateAdapter.clearSelection();
            activityStatusAdapter.clearSelection();
            if (classSubAdapter != null) {
                classSubAdapter.clearSelection();
                classSubCount = 0;
                tv_class_sub.setText("Class & Subject");
            }
            if (sourcesAdapter != null)
                sourcesAdapter.clearSelection();
            if (assignedToAdapter != null) {
                assignedToAdapter.clearSelection();
                assignedToCount = 0;
                tv_assigned_to.setText("Assigned To");
            }
            totalFilterCount = 0;
            startDate = null;
            endDate = null;
            trackFilterAction("clear");
            getSupportActionBar().setTitle("Filters");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Filters");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupRecyclerViews() {
        setupToolbar();
        ViewCompat.setNestedScrollingEnabled(rv_followup, false);
        ViewCompat.setNestedScrollingEnabled(rv_status, false);
        ViewCompat.setNestedScrollingEnabled(rv_date, false);
        ViewCompat.setNestedScrollingEnabled(rv_sources, false);
        ViewCompat.setNestedScrollingEnabled(rv_assigned_to, false);
        ViewCompat.setNestedScrollingEnabled(rv_class_sub, false);
        ViewCompat.setNestedScrollingEnabled(ll_btn_done, false);

        // The pattern comes from resources; Locale.ENGLISH keeps the formatted digits and month
        // names independent of the device locale.
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        rv_status.setHasFixedSize(true);
        rv_status.setLayoutManager(new LinearLayoutManager(this));
        // The third argument is a per-section type code handed to the adapter; 23, given to the
        // assigned-to adapter, is the code onOptionCheckedForType singles out.
        statusAdapter = new EnquiryFilterAdapter(this, statuses, 15, this);
        rv_status.setAdapter(statusAdapter);

        // Follow-up options are laid out three per row.
        rv_followup.setLayoutManager(new GridLayoutManager(this, 3));
        followupAdapter = new EnquiryFilterAdapter(this, followups, 12, this);
        rv_followup.setAdapter(followupAdapter);

        rv_date.setHasFixedSize(true);
        rv_date.setLayoutManager(new LinearLayoutManager(this));
        dateAdapter = new EnquiryFilterAdapter(this, dates, 18, this);
        rv_date.setAdapter(dateAdapter);

        rv_activity_status.setHasFixedSize(true);
        rv_activity_status.setLayoutManager(new LinearLayoutManager(this));
        activityStatusAdapter = new EnquiryFilterAdapter(this, activityStatusList, 19, this);
        rv_activity_status.setAdapter(activityStatusAdapter);

        rv_sources.setLayoutManager(new LinearLayoutManager(this));
        sourcesAdapter = new EnquiryFilterAdapter(this, sourcesList, 24, this);
        rv_sources.setAdapter(sourcesAdapter);

        rv_assigned_to.setLayoutManager(new LinearLayoutManager(this));
        assignedToAdapter = new EnquiryFilterAdapter(this, assignedToList, 23, this);
        rv_assigned_to.setAdapter(assignedToAdapter);

        rv_class_sub.setLayoutManager(new LinearLayoutManager(this));
        classSubAdapter = new EnquiryFilterAdapter(this, classSubList, 22, this);
        rv_class_sub.setAdapter(classSubAdapter);

        // Lists longer than five items start collapsed with View More shown; for example, eight
        // class subjects open collapsed, while five show without the link.
        if (classSubList.size() > 5) {
            classSubHasMore = true;
            tv_view_more.setVisibility(View.VISIBLE);
            classSubAdapter.setCollapsed(true);
        } else {
            classSubHasMore = false;
            tv_view_more.setVisibility(View.GONE);
            classSubAdapter.setCollapsed(false);
        }
        if (assignedToList.size() > 5) {
            assignedToHasMore = true;
            tv_view_more_assigned.setVisibility(View.VISIBLE);
            assignedToAdapter.setCollapsed(true);
        } else {
            assignedToHasMore = false;
            tv_view_more_assigned.setVisibility(View.GONE);
            assignedToAdapter.setCollapsed(false);
        }
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        trackFilterAction("Apply Filter");
        Intent intent = new Intent();
        // The full item lists go back, not just the selected items, under the keys onCreate reads,
        // so a caller that passes these extras into the next launch gets every selection restored.
        intent.putParcelableArrayListExtra("param_statuses", statusAdapter.getItems());
        intent.putParcelableArrayListExtra("param_followups", followupAdapter.getItems());
        intent.putParcelableArrayListExtra("param_date", dateAdapter.getItems());
        intent.putParcelableArrayListExtra("param_activity_status", activityStatusAdapter.getItems());
        intent.putParcelableArrayListExtra("param_assignee", assignedToAdapter.getItems());
        intent.putParcelableArrayListExtra("param_sources", sourcesAdapter.getItems());
        intent.putParcelableArrayListExtra("param_class_sub", classSubAdapter.getItems());
        // Both values may be null when no date range is set.
        intent.putExtra("param_start_date", startDate);
        intent.putExtra("param_end_date", endDate);
        // Tells the caller whether any section has a selection without making it scan the lists.
        intent.putExtra("param_is_any_set", hasAnySelection());
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.tv_view_more)
    public void onViewMoreCLicked() {
        // Does nothing while the list has five items or fewer.
        if (classSubHasMore) {
            // setCollapsed receives the expanded flag before it flips: true collapses the list,
            // false expands it, and the flag is inverted afterwards.
            if (classSubExpanded) {
                trackFilterAction("view less subject");
                tv_view_more.setText("View More");
                classSubAdapter.setCollapsed(classSubExpanded);
                classSubExpanded = !classSubExpanded;
            } else {
                trackFilterAction("view more subject");
                tv_view_more.setText("View Less");
                classSubAdapter.setCollapsed(classSubExpanded);
                classSubExpanded = !classSubExpanded;
            }
        }
    }

    @OnClick(R.id.tv_view_more_assigned)
    public void onAssignViewMoreCLicked() {
        // Same toggle as the class/subject link, applied to the assignee list.
        if (assignedToHasMore) {
            if (assignedToExpanded) {
                trackFilterAction("view less assigned");
                tv_view_more_assigned.setText("View More");
                assignedToAdapter.setCollapsed(assignedToExpanded);
                assignedToExpanded = !assignedToExpanded;
            } else {
                trackFilterAction("view more assigned");
                tv_view_more_assigned.setText("View Less");
                assignedToAdapter.setCollapsed(assignedToExpanded);
                assignedToExpanded = !assignedToExpanded;
            }
        }
    }

    //Returns true if any option of any filter is selected, else false
    public final boolean hasAnySelection() {
        // Returns at the first selected item in section order; it returns false only after all
        // seven lists are scanned.
        for (Selectable item : statusAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        for (Selectable item : followupAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        for (Selectable item : dateAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        for (Selectable item : activityStatusAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        for (Selectable item : assignedToAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        for (Selectable item : sourcesAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        for (Selectable item : classSubAdapter.getItems()
        ) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter that injectDependencies attached, before the activity is torn
        // down.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    /**
     * First step of a custom range. Both pickers open on today and allow any date from the epoch
     * up to now, and choosing a start date opens the end picker.
     */
    public void showStartDatePicker() {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setTitle("Start Date");
        final Calendar calendar = Calendar.getInstance();
        fragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        fragment.setMinDate(0L);
        fragment.setMaxDate(System.currentTimeMillis());
        // Only year, month and day are set, so the time of day stays whatever startCalendar last
        // held.
        fragment.setOnDateSetListener((year, month, dayOfMonth) -> {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showEndDatePicker();
        });
        fragment.show(getSupportFragmentManager(), DatePickerDialogFragment.TAG);
    }

    public final void showEndDatePicker() {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setTitle("End Date");
        final Calendar calendar = Calendar.getInstance();
        fragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        fragment.setMinDate(0L);
        fragment.setMaxDate(System.currentTimeMillis());
        fragment.setOnDateSetListener((year, month, dayOfMonth) -> {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Both strings are written only here, after the end date is chosen, so the range
            // changes only when the second picker completes.
            startDate = dateFormat.format(startCalendar.getTime());
            endDate = dateFormat.format(endCalendar.getTime());
        });
        fragment.show(getSupportFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @Override
    public void showClassSubjects(ArrayList<NameId> subjects) {
        this.classSubList = subjects;
        if (subjects.size() > 5) {
            classSubHasMore = true;
            tv_view_more.setVisibility(View.VISIBLE);
            classSubAdapter.setItems(classSubList);
            classSubAdapter.setCollapsed(true);
        } else {
            classSubAdapter.setItems(classSubList);
            classSubHasMore = false;
            tv_view_more.setVisibility(View.GONE);
            classSubAdapter.setCollapsed(false);
        }

        tv_class_sub.setVisibility(View.VISIBLE);
        rv_class_sub.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAssignedTo(ArrayList<NameId> assignedTo) {
        assignedToList = assignedTo;
        if (assignedToList.size() > 5) {
            assignedToHasMore = true;
            tv_view_more_assigned.setVisibility(View.VISIBLE);
            assignedToAdapter.setItems(assignedToList);
            assignedToAdapter.setCollapsed(true);
        } else {
            assignedToAdapter.setItems(assignedToList);
            assignedToHasMore = false;
            tv_view_more_assigned.setVisibility(View.GONE);
            assignedToAdapter.setCollapsed(false);
        }
        tv_assigned_to.setVisibility(View.VISIBLE);
        rv_assigned_to.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSources(ArrayList<NameId> sources) {
        this.sourcesList = sources;
        sourcesAdapter.setItems(sourcesList);
        tv_sources.setVisibility(View.VISIBLE);
        rv_sources.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAssignedTo() {
        tv_assigned_to.setVisibility(View.GONE);
        rv_assigned_to.setVisibility(View.GONE);
        tv_view_more_assigned.setVisibility(View.GONE);
    }

    @Override
    public void hideClassSubjects() {
        tv_class_sub.setVisibility(View.GONE);
        tv_view_more.setVisibility(View.GONE);
        rv_class_sub.setVisibility(View.GONE);
    }

    @Override
    public void hideSources() {
        tv_sources.setVisibility(View.GONE);
        rv_sources.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyFilters() {
        if (assignedToList.size() <= 0)
            hideAssignedTo();
        if (classSubList.size() <= 0) {
            hideClassSubjects();
        }
        if (sourcesList.size() <= 0)
            hideSources();
    }

    public final void loadFilterData() {
        // When none of the three lists was supplied, one combined fetch replaces three separate
        // ones, and setting all flags makes the checks below skip. Otherwise only the missing
        // lists are fetched; for example, with sources supplied, class subjects and assignees are
        // requested separately.
        if (!classSubSet && !sourcesSet && !assignedToSet) {
            presenter.fetchAllFilters();
            classSubSet = true;
            assignedToSet = true;
            sourcesSet = true;
        }
        if (!classSubSet) {
            presenter.fetchClassSubjects();
        }
        if (!sourcesSet)
            presenter.fetchSources();
        if (!assignedToSet)
            presenter.fetchAssignees();
    }


    @Override
    public void onOptionChecked(boolean isSelected, String filterValue) {
        if (isSelected) {
            totalFilterCount++;
        } else {
            if (totalFilterCount != 0) {
                totalFilterCount--;
            }
        }
        if (totalFilterCount != 0)
            getSupportActionBar().setTitle(String.format("Filters(%d)", totalFilterCount));
        else
            getSupportActionBar().setTitle("Filters");
    }

    @Override
    public void onClassSubjectChecked(boolean isSelected, String filterValue) {
        if (isSelected) {
            classSubCount++;
            totalFilterCount++;
        } else {
            if (classSubCount != 0) {
                classSubCount--;
            }
            if (totalFilterCount != 0) {
                totalFilterCount--;
            }
        }
        if (totalFilterCount != 0)
            getSupportActionBar().setTitle(String.format("Filters(%d)", totalFilterCount));
        else
            getSupportActionBar().setTitle("Filters");
        if (classSubCount != 0)
            tv_class_sub.setText(String.format("Class & Subject(%d)", classSubCount));
        else
            tv_class_sub.setText("Class & Subject");
    }

    @Override
    public void onOptionCheckedForType(boolean isSelected, int selectableType, String filterValue) {
        if (isSelected) {
            totalFilterCount++;
        } else {
            if (totalFilterCount != 0) {
                totalFilterCount--;
            }
        }
        if (totalFilterCount != 0)
            getSupportActionBar().setTitle(String.format("Filters(%d)", totalFilterCount));
        else
            getSupportActionBar().setTitle("Filters");
        // 23 is the assigned-to filter type
        if (selectableType == 23) {
            if (isSelected) {
                assignedToCount++;
            } else {
                if (assignedToCount != 0) {
                    assignedToCount--;
                }
            }
            if (assignedToCount != 0)
                tv_assigned_to.setText(String.format("Assigned To (%d)", assignedToCount));
            else
                tv_assigned_to.setText("Assigned To");
        }
    }

    /**
     * The option's value selects a preset. Presets count back from now in days, so lastmonth means
     * 30 days rather than a calendar month; last7days, for example, sets the start to now minus
     * seven days and the end to now. The custom value defers to the pickers, and any other value
     * leaves the range unchanged.
     */
    public void applyDateFilter(EnquiryDate selectedData) {

        switch (selectedData.getValue()) {
            case "custom":
                trackFilterValue("Date-Custom");
                showStartDatePicker();

                break;
            case "lastmonth":
                trackFilterValue("Date-LastMonth");
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -30);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = dateFormat.format(startCalendar.getTime());
                endDate = dateFormat.format(endCalendar.getTime());
                break;

            case "last14days":
                trackFilterValue("Date-Last14");
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = dateFormat.format(startCalendar.getTime());
                endDate = dateFormat.format(endCalendar.getTime());
                break;

            case "last7days":
                trackFilterValue("Date-Last7");
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = dateFormat.format(startCalendar.getTime());
                endDate = dateFormat.format(endCalendar.getTime());
                break;

            case "alldays":
                trackFilterValue("Date-All");
                startDate = null;
                endDate = null;

                break;
        }
    }

    /**
     * Upper-cases the value and sends it under filterValue, so "Date-Last14" becomes
     * "DATE-LAST14". Exceptions are caught and printed so a tracking failure does not interrupt
     * filtering.
     */
    public void trackFilterValue(String value) {
        try {
            value = value.toUpperCase();
            HashMap<String, Object> eventProp = new HashMap<>();
            eventProp.put("filterValue", value);
            ActionTracker.Analytics.trackEnquiryFilterValue(this, eventProp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for actions under the filterUtils key, so "Apply Filter" is sent as "APPLY
     * FILTER".
     */
    public final void trackFilterAction(String action) {
        try {
            action = action.toUpperCase();
            HashMap<String, Object> eventProp = new HashMap<>();
            eventProp.put("filterUtils", action);
            ActionTracker.Analytics.trackEnquiryFilterUtils(this, eventProp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
