/*
 * Shows a student's dashboard: a total test count, a batch picker, a line chart of test results
 * and a list of past tests, with pull-to-refresh. showDashboard refills the batch list, picks a
 * batch and asks the presenter for that batch's tests. showTests splits the tests it receives into
 * offline and online lists. The text of tv_sort_type, set from the sort popup, decides which of
 * those lists the chart and the list show. A batch chosen in SelectSingleItemActivity comes back
 * through onActivityResult and starts a new fetch of that batch's tests.
 */
package co.valmera.app.ui.student.dashboard;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.valmera.app.data.model.student.dashboard.StudentDashboard;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.llp.R;

import com.github.mikephil.charting.charts.LineChart;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.chart.ChartHelper;
import co.valmera.app.ui.student.dashboard.DashboardPresenter;
import co.valmera.app.ui.student.dashboard.DashboardView;
import co.valmera.app.utils.Analytics.TestType;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

import m.r.a.p_2;

public class StudentDashboardFragment extends BaseFragment implements DashboardView {
    /**
     * Batch whose tests are shown. It stays null until selectDefaultBatch takes the first batch or
     * the picker returns one.
     */
    public BatchBaseModel selectedBatch;
    /**
     * Created empty in onCreateView and refilled in place by showDashboard, so this same list
     * object is what gets handed to the picker.
     */
    public ArrayList<BatchBaseModel> batchList;
    /**
     * Created lazily by updateChart the first time it is needed.
     */
    public ChartHelper chartHelper;
    /**
     * Built in setUpSortMenu. onSortBatchListClicked shows it, so it must exist before the sort
     * row is clicked.
     */
    public PopupMenu sortMenu;
    /**
     * Created in setupViews with an empty list. updateTestsList and showTests replace its
     * contents.
     */
    public TestsHistoryAdapter testsAdapter;
    /**
     * Read from the "TO_PERFORM_API_WORK" argument, with false as the default. newInstance puts no
     * such key, so it stays false for fragments made there.
     */
    public boolean toPerformApiWork;

    @BindView(R.id.lc_performance)
    public LineChart lc_performance;

    @BindView(R.id.ll_dashboard_header)
    public View ll_dashboard_header;

    @BindView(R.id.ll_select_batch)
    public View ll_select_batch;

    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;

    @BindView(R.id.ll_test_performance)
    public LinearLayout ll_test_performance;

    @Inject
    public DashboardPresenter<DashboardView> presenter;

    @BindView(R.id.rv_tests)
    public RecyclerView rv_tests;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tv_num_tests)
    public TextView tv_num_tests;

    @BindView(R.id.tv_selected_batch)
    public TextView tv_selected_batch;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;
    /**
     * Filled by splitTests. Both lists start null and are created in setUpSortMenu, and they must
     * exist before showTests clears them.
     */
    public ArrayList<StudentBatchTest> offlineTests = null;
    public ArrayList<StudentBatchTest> onlineTests = null;

    public static StudentDashboardFragment newInstance() {
        // The bundle is empty, so getArguments() is non-null but holds no keys.
        Bundle bundle = new Bundle();
        StudentDashboardFragment studentDashboardFragment = new StudentDashboardFragment();
        studentDashboardFragment.setArguments(bundle);
        return studentDashboardFragment;
    }

    public final void setUpFragment(View view) {
        // Views are bound before injection, and the presenter has to be injected before
        // onAttach(this) is called on it.
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        this.presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    public final void initBatchList() {
        this.batchList = new ArrayList<>();
    }

    public final void setUpSortMenu() {
        if (this.offlineTests == null) {
            this.offlineTests = new ArrayList<>();
        }
        if (this.onlineTests == null) {
            this.onlineTests = new ArrayList<>();
        }
        // Offline is the default mode, so on first load the chart and the list show offline tests.
        this.tv_sort_type.setText(R.string.sort_by_offline);
        PopupMenu popupMenu = new PopupMenu(getActivity(), this.ll_sort_type);
        this.sortMenu = popupMenu;
        popupMenu.getMenuInflater().inflate(R.menu.menu_test_sort, this.sortMenu.getMenu());
        // Picking the option already shown returns early. Otherwise the label is changed first,
        // because updateChart and updateTestsList read the mode from it. Returning false for any
        // other id leaves that click unhandled.
        this.sortMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.sort_option_offline:
                    if (this.tv_sort_type.getText().equals(getString(R.string.sort_by_offline))) {
                        return true;
                    }
                    this.tv_sort_type.setText(R.string.sort_by_offline);
                    updateChart();
                    updateTestsList();
                    return true;
                case R.id.sort_option_online:
                    if (this.tv_sort_type.getText().equals(getString(R.string.sort_by_online))) {
                        return true;
                    }
                    this.tv_sort_type.setText(R.string.sort_by_online);
                    updateChart();
                    updateTestsList();
                    return true;
                default:
                    return false;
            }
        });
    }

    // Falls back to the first batch when none has been chosen yet
    public final void selectDefaultBatch() {
        if (this.selectedBatch == null) {
            // With no batches there is nothing to show or fetch, so the label and the tests are
            // left as they are.
            if (this.batchList == null || this.batchList.size() <= 0) {
                return;
            } else {
                this.selectedBatch = this.batchList.get(0);
            }
        }
        this.tv_selected_batch.setText(this.selectedBatch.getName());
        // A batch kept from an earlier load is shown and fetched again, so a refresh keeps the
        // user's choice.
        this.presenter.fetchBatchTests(this.selectedBatch.getBatchCode());
    }

    // Sorts the given tests into the offline and online lists
    public final void splitTests(ArrayList<StudentBatchTest> tests) {
        Iterator<StudentBatchTest> it = tests.iterator();
        while (it.hasNext()) {
            StudentBatchTest next = it.next();
            // Any test whose type is not the offline value goes to the online list. Items are only
            // appended, so callers clear both lists first, as showTests does.
            if (next.getTestType() == TestType.Offline.getValue()) {
                this.offlineTests.add(next);
            } else {
                this.onlineTests.add(next);
            }
        }
    }

    public final void updateTestsList() {
        // The mode is read from the label's text. If the text matches neither string, the adapter
        // keeps its current tests.
        if (this.tv_sort_type.getText().equals(getString(R.string.sort_by_online))) {
            this.testsAdapter.setTests(this.onlineTests);
        } else if (this.tv_sort_type.getText().equals(getString(R.string.sort_by_offline))) {
            this.testsAdapter.setTests(this.offlineTests);
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void hideLoading() {
        hideProgress();
        this.swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        // Reports loading only while a layout exists and isRefreshing() is false; with no layout it
        // reports false.
        return this.swipe_refresh_layout != null && !this.swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void openReports() {
        p_2.b("SCREEN_REPORTS");
        // refreshData decides whether to fetch again, while setDataLoaded(true) runs either way.
        refreshData();
        setDataLoaded(true);
    }

    public void onBackPressed() {
        try {
            ((BaseHomeActivity) getActivity()).selectPage((title, tag) -> title.equals(getString(R.string.view_pager_home_dashboard)));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 123 is the request code from onSelectBatchClicked. A cancelled picker leaves the batch as
        // it was.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen batch under the same key used to pass the current one
            // in.
            this.selectedBatch = intent.getParcelableExtra("param_selected_item");
            this.tv_selected_batch.setText(this.selectedBatch.getName());
            this.presenter.fetchBatchTests(this.selectedBatch.getBatchCode());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            this.toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated without attaching, because the returned view is added to the
        // container by the fragment manager.
        View view = layoutInflater.inflate(R.layout.fragment_student_dashboard, viewGroup, false);
        setUpFragment(view);
        // This runs on every view creation, so a recreated view starts with an empty batch list.
        initBatchList();
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is injected in onCreateView, so it can still be null if no view was ever
        // created.
        if (this.presenter != null) {
            this.presenter.onDetach();
        }
        super.onDestroy();
    }

    @OnClick
    public void onSelectBatchClicked() {
        // There is nothing to choose from before a dashboard has supplied batches.
        if (this.batchList.size() <= 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), SelectSingleItemActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", this.batchList);
        if (this.selectedBatch != null) {
            // The current batch is passed, when there is one, under the key that onActivityResult
            // reads the result from.
            intent.putExtra("param_selected_item", this.selectedBatch);
        }
        // onActivityResult matches this request code 123.
        startActivityForResult(intent, 123);
    }

    @OnClick
    public void onSortBatchListClicked() {
        this.sortMenu.show();
    }

    @Override
    public void setupViews(View view) {
        ViewCompat.setNestedScrollingEnabled(this.rv_tests, false);
        ViewCompat.setNestedScrollingEnabled(this.ll_dashboard_header, false);
        ViewCompat.setNestedScrollingEnabled(this.ll_test_performance, false);
        ViewCompat.setNestedScrollingEnabled(this.ll_select_batch, false);
        ViewCompat.setNestedScrollingEnabled(this.lc_performance, false);
        this.testsAdapter = new TestsHistoryAdapter(new ArrayList<>(), getActivity(), this.presenter);
        this.rv_tests.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.rv_tests.setAdapter(this.testsAdapter);
        this.swipe_refresh_layout.setOnRefreshListener(() -> {
            // When a swipe fires this listener, the layout is already refreshing, so isLoading()
            // returns false and refreshData runs.
            if (!isLoading()) {
                refreshData();
            }
        });
        setUpSortMenu();
        // Reads the same argument that onAttach reads.
        if (getArguments() != null) {
            this.toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public void showDashboard(StudentDashboard studentDashboard) {
        // The total count comes from the dashboard itself, not from the number of tests in the
        // selected batch.
        this.tv_num_tests.setText(StringUtils.formatNumber(studentDashboard.getTotalTests()));
        // The list is cleared and refilled rather than replaced, so the reference held by the
        // field stays the same.
        this.batchList.clear();
        this.batchList.addAll(studentDashboard.getBatchList());
        selectDefaultBatch();
    }

    @Override
    public void showLoading() {
        showProgress();
        this.swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void showTests(ArrayList<StudentBatchTest> tests) {
        // Both lists are cleared first because splitTests only appends. Otherwise a second batch's
        // tests would mix with the first batch's.
        this.offlineTests.clear();
        this.onlineTests.clear();
        if (tests.size() > 0) {
            splitTests(tests);
            updateChart();
            updateTestsList();
            return;
        }
        // The chart is only touched from API 19 up, the same check that updateChart makes.
        if (Build.VERSION.SDK_INT >= 19) {
            this.lc_performance.clear();
        }
        // The adapter gets a fresh empty list rather than one of the split lists.
        this.testsAdapter.setTests(new ArrayList<>());
    }

    public final void updateChart() {
        // Below API 19 the chart is never created or filled.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (this.chartHelper == null) {
            this.chartHelper = new ChartHelper(getActivity(), this.lc_performance);
        }
        // For example, with the label on online and three online tests, the chart gets those
        // three; with none, it shows its empty state. A label matching neither string leaves the
        // chart unchanged.
        if (this.tv_sort_type.getText().equals(getString(R.string.sort_by_online))) {
            if (this.onlineTests != null && this.onlineTests.size() > 0) {
                this.chartHelper.setTests(this.onlineTests);
                return;
            } else {
                this.chartHelper.showEmpty();
                return;
            }
        }
        if (this.tv_sort_type.getText().equals(getString(R.string.sort_by_offline))) {
            if (this.offlineTests != null && this.offlineTests.size() > 0) {
                this.chartHelper.setTests(this.offlineTests);
            } else {
                this.chartHelper.showEmpty();
            }
        }
    }

    public final void refreshData() {
        if (this.presenter == null) {
            return;
        }
        // After the first load, the presenter decides whether another fetch is allowed. If it is
        // not, the swipe spinner is stopped here, since no fetch is started that would end it.
        if (this.presenter.hasDashboardLoaded()) {
            if (this.presenter.isRefreshAllowed()) {
                this.presenter.fetchDashboard();
                return;
            } else {
                this.swipe_refresh_layout.setRefreshing(false);
                return;
            }
        }
        // Before the dashboard has loaded, a fetch always runs.
        this.presenter.fetchDashboard();
    }
}
