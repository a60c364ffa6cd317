/*
 * Shows one homework assignment to a tutor: its details, attachments and a paged, searchable and
 * status-filterable list of student submissions. The activity binds its views, attaches the
 * injected presenter, then asks the presenter for details and the first submissions page; the
 * presenter answers through the view callbacks showAssignmentDetail and showStudents. Search text,
 * the chosen status key and the current page state are kept in fields so that every refetch
 * (scroll paging, search, filter, return from another screen) sends the same query. Edit,
 * status-approval and per-student screens are started for a result, and an OK result triggers a
 * reload of details and the first page.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel;
import co.valmera.app.data.model.homework.StatusFilterModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.llp.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.StatusFilterAdapter;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

/**
 * Acts as the presenter's view, and also receives attachment events and student-row clicks from
 * the two list adapters.
 */
public class HomeworkDetailActivity extends BaseActivity implements HomeworkDetailView, AttachmentsAdapter.AttachmentListener, HomeworkStatusAdapter.OnStudentClickListener {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.tv_homework_topic)
    public TextView tvHomeworkTopic;

    @BindView(R.id.tv_homework_tutor)
    public TextView tvHomeworkTutor;

    @BindView(R.id.tv_homework_status)
    public TextView tvHomeworkStatus;

    @BindView(R.id.tv_homework_date_time)
    public TextView tvHomeworkDateTime;


    @BindView(R.id.ll_edit_status)
    public CardView ll_edit_status;

    @BindView(R.id.ll_no_data)
    public LinearLayout ll_no_data;

    @BindView(R.id.btn_edit_status)
    public Button btn_edit_status;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.rl_head)
    public ConstraintLayout rl_head;

    @BindView(R.id.tv_attachment_heading)
    public TextView tv_attachment_heading;

    @BindView(R.id.tv_students_heading)
    public TextView tv_students_heading;

    @BindView(R.id.rv_attachements)
    public RecyclerView rv_attachements;

    @Inject
    public HomeworkDetailPresenter<HomeworkDetailView> presenter;

    @BindView(R.id.rv_hw_status)
    public RecyclerView rv_hw_status;

    @BindView(R.id.rlViewDetails)
    public RelativeLayout rlViewDetails;

    @BindView(R.id.llDetails)
    public LinearLayout llDetails;

    @BindView(R.id.rlHideDetails)
    public RelativeLayout rlHideDetails;

    @BindView(R.id.tv_notes)
    public TextView tv_notes;

    @BindView(R.id.tv_read_more)
    public TextView tv_read_more;

    @BindView(R.id.tv_read_less)
    public TextView tv_read_less;

    @BindView(R.id.ll_notes)
    public LinearLayout ll_notes;

    @BindView(R.id.ll_attachments)
    public LinearLayout ll_attachments;

    @BindView(R.id.tv_attachment_view_more)
    public TextView tv_attachment_view_more;

    @BindView(R.id.tv_attachment_view_less)
    public TextView tv_attachment_view_less;

    @BindView(R.id.llHint)
    public LinearLayout ll_hint;

    @BindView(R.id.horizontal_view)
    public View horizontalView;

    @BindView(R.id.tv_filter)
    public TextView tvFilter;

    @BindView(R.id.iv_filter)
    public ImageView iv_filter;

    @BindView(R.id.tvLateSubmission)
    public TextView tvLateSubmission;

    @BindView(R.id.dot_view)
    public View dot_view;

    /**
     * Read from the launching intent in onCreate and sent with every presenter call and child
     * screen.
     */
    public int homeworkId;
    public String batchCode;
    public int batchId;
    /**
     * Null until the presenter delivers details; the edit, delete and approve actions return early
     * while it is null.
     */
    public AssignmentDetail assignmentDetail;
    public AttachmentsAdapter attachmentsAdapter;
    public HomeworkStatusAdapter homeworkStatusAdapter;
    /**
     * Both are null when no search or no status filter is active, and are passed as-is to
     * fetchSubmissions so each page request carries the same criteria.
     */
    public String searchQuery = null, statusKey = null;
    /**
     * Rebuilt from the assignment's filter list each time details load; stays null if details
     * never arrive or carry no filters.
     */
    public BottomSheetDialog filterBottomSheet;
    public StatusFilterAdapter statusFilterAdapter;
    /**
     * Zero means the notes have not been measured yet; onViewDetailsClicked measures once and
     * reuses the value afterwards.
     */
    public int lineCount = 0;
    /**
     * Passed to the status-approval screen; kept at its last value when the details report -1.
     */
    public int totalStudents = 0;
    /**
     * Adapter position of the last applied filter, used to restore the selection when the sheet is
     * reopened without applying.
     */
    public int selectedStatusId = 0;

    /**
     * Created in setupSearch and disposed in onDestroy, which ends the debounced search
     * subscription with the screen.
     */
    public CompositeDisposable disposables = null;
    public PublishSubject<String> searchSubject = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // Both homework id and batch code are required; batch id is optional and falls back to 0.
        if (getIntent().hasExtra("PARAM_HOMEWORK_ID") && getIntent().hasExtra("PARAM_BATCH_CODE")) {
            homeworkId = getIntent().getIntExtra("PARAM_HOMEWORK_ID", 0);
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            batchId = getIntent().getIntExtra("PARAM_BATCH_ID", 0);
            injectAndBind();
            setupViews();
        } else {
            // Without the required extras nothing is bound or fetched, so the screen closes at
            // once with a toast.
            finish();
            showToast("Error loading homework\nTry again !!");
        }
    }

    /**
     * Returns RESULT_OK so the caller can tell the assignment changed or was removed.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Injection must come first so presenter exists, and views are bound before attachView so
     * presenter callbacks find bound views.
     */
    public final void injectAndBind() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.attachView(this);
    }

    /**
     * Typed text goes into searchSubject, and a search request is sent only after typing pauses
     * for 750 ms; typing "a" then "ab" within that window sends only "ab".
     */
    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.white));
        searchSubject = PublishSubject.create();
        disposables = new CompositeDisposable();
        disposables.add(
                searchSubject
                        .debounce(750, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            // A non-empty query hides the header and the details toggle so the
                            // results get the screen; clearing the text restores them and fetches
                            // without a query.
                            if (!TextUtils.isEmpty(s)) {
                                searchQuery = s;
                                rl_head.setVisibility(View.GONE);
                                rlViewDetails.setVisibility(View.GONE);
                                llDetails.setVisibility(View.GONE);
                                // Each search restarts from the first page (refresh true) and
                                // keeps the current status filter.
                                presenter.fetchSubmissions(true, homeworkId, s, statusKey);
                            } else {
                                searchQuery = null;
                                rl_head.setVisibility(View.VISIBLE);
                                rlViewDetails.setVisibility(View.VISIBLE);
                                llDetails.setVisibility(View.GONE);
                                presenter.fetchSubmissions(true, homeworkId, null, statusKey);
                            }
                        }, Throwable::printStackTrace)
        );
        // Returning false lets the SearchView do its own collapse while the label is shown again.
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
            public boolean onQueryTextChange(String newText) {
                // Every keystroke is emitted, and the debounce decides when a request is made.
                searchSubject.onNext(newText);
                return true;
            }
        });

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_search.setVisibility(View.GONE);
            }
        });

        // When the field loses focus with an empty query, it collapses back to the label; a
        // non-empty query stays open.
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (search_view.getQuery().toString().isEmpty()) {
                        search_view.onActionViewCollapsed();
                        tv_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Adapters are created before the first fetches so the presenter's callbacks always have lists
     * to fill.
     */
    public final void setupViews() {
        setupToolbar();
        setupSearch();
        // Turned off so the attachments list scrolls with its parent instead of on its own.
        ViewCompat.setNestedScrollingEnabled(rv_attachements, false);
        attachmentsAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        attachmentsAdapter.setSourceInfo(String.valueOf(homeworkId), null);
        rv_attachements.setLayoutManager(new LinearLayoutManager(this));
        rv_attachements.setAdapter(attachmentsAdapter);

        homeworkStatusAdapter = new HomeworkStatusAdapter(this, homeworkId, new ArrayList<>(), this);
        rv_hw_status.setLayoutManager(new LinearLayoutManager(this));
        rv_hw_status.setAdapter(homeworkStatusAdapter);
        // Loads the next page when the last row becomes visible: with 20 rows, a last visible
        // position of 19 gives 19 + 1 == 20 and requests more.
        rv_hw_status.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItemPosition + 1 == recyclerView.getAdapter().getItemCount()) {
                        // The loading and has-more checks stop repeated scroll events from queuing
                        // duplicate or empty page requests.
                        if (!presenter.isLoading() && presenter.hasMoreItems()) {
                            presenter.fetchSubmissions(false, homeworkId, searchQuery, statusKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Details and the first submissions page are requested independently, so either callback
        // may arrive first.
        presenter.fetchDetails(homeworkId, batchCode);
        presenter.fetchSubmissions(true, homeworkId, searchQuery, statusKey);
    }

    /**
     * Builds the status filter sheet but does not show it; onStatusClicked shows it. Selection
     * changes only take effect when Apply is pressed.
     */
    public final void showStatusFilterSheet(ArrayList<StatusFilterModel> statusFilterList) {
        filterBottomSheet = new BottomSheetDialog(this);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_status_filter_bottom_sheet, null);

        TextView tvClear = bottomSheetView.findViewById(R.id.tv_clear);
        ImageView ivClose = bottomSheetView.findViewById(R.id.iv_close);
        Button btnApply = bottomSheetView.findViewById(R.id.btn_apply);
        RecyclerView rvFilter = bottomSheetView.findViewById(R.id.rv_filters);

        rvFilter.setLayoutManager(new LinearLayoutManager(this));
        statusFilterAdapter = new StatusFilterAdapter(statusFilterList, new StatusFilterAdapter.OnFilterChangeListener() {
            @Override
            public void onSelectionChanged(int count) {
                // The clear label's colours switch between two values depending on whether any
                // filter is selected.
                if (count == 0) {
                    ImageLoader.applyColors(tvClear, "#E5E5E5", "#E5E5E5");
                } else {
                    ImageLoader.applyColors(tvClear, "#009AE0", "#009AE0");
                }
            }
        });
        rvFilter.setAdapter(statusFilterAdapter);

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the adapter to position 0, which the apply handler treats as no filter.
                statusFilterAdapter.setSelected(0);
                ImageLoader.applyColors(tvClear, "#E5E5E5", "#E5E5E5");
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterBottomSheet.dismiss();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusFilterModel filter = statusFilterAdapter.getSelectedModel();
                // Apply does nothing without a selected model, leaving the sheet open.
                if (filter != null) {
                    selectedStatusId = statusFilterAdapter.getSelectedPosition();
                    // Position 0 clears the filter (null key, neutral icon, hidden dot); any other
                    // position sends that model's key and marks the icon as active.
                    if (statusFilterAdapter.getSelectedPosition() == 0) {
                        iv_filter.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSecondaryText));
                        dot_view.setVisibility(View.INVISIBLE);
                        statusKey = null;
                    } else {
                        iv_filter.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        dot_view.setVisibility(View.VISIBLE);
                        statusKey = filter.getKey();
                    }
                    // A new filter always restarts from the first page and keeps the current
                    // search query.
                    presenter.fetchSubmissions(true, homeworkId, searchQuery, statusKey);
                    filterBottomSheet.dismiss();
                }
            }
        });
        filterBottomSheet.setContentView(bottomSheetView);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.homework));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSubmissionsUpdated() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Homework Submissions Updated");
    }

    @Override
    public void onHomeworkDeleted() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Homework Delete");
    }

    /**
     * Closes the screen with RESULT_OK after the presenter reports the delete; assignmentDetail is
     * set because deletion is only reachable once details have loaded.
     */
    @Override
    public void onAssignmentDeleted() {
        trackEvent("Assignment deleted", this.batchCode, batchId, assignmentDetail.getTopic());
        showToast("Assignment deleted successfully!");
        finishWithResult();
    }

    @Override
    public void onNonEditableClick() {
        checkStoragePermission();
    }

    @Override
    public void onFinishRequested() {
        finishWithResult();
    }

    /**
     * Attachment clicks stay disabled until write-storage permission is held; the request result
     * arrives in onStoragePermissionResult, which enables or disables them again.
     */
    public final void checkStoragePermission() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            attachmentsAdapter.setClickEnabled(true);
        else {
            attachmentsAdapter.setClickEnabled(false);
            requestPermissions(69, presenter.getStoragePermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Detaching the presenter and disposing the search stream before super stops late callbacks
     * from reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_edit) {
            // Edit is ignored until details have loaded, so no editor opens for an unknown
            // assignment.
            if (assignmentDetail == null) return true;
            trackEvent("Assignment edit click", this.batchCode, batchId, assignmentDetail.getTopic());
            Intent intent = new Intent(this, EditHomeworkActivity.class);
            intent.putExtra("PARAM_BATCH_CODE", batchCode);
            intent.putExtra("PARAM_HOMEWORK_ID", homeworkId);
            intent.putExtra("PARAM_BATCH_ID", batchId);
            // The request code matches the first branch in onActivityResult, which reloads on
            // success.
            startActivityForResult(intent, 920);
            return true;
        } else if (item.getItemId() == R.id.option_delete) {
            showDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception from building or sending the analytics event is logged and swallowed, so
     * tracking failures never interrupt the user action.
     */
    public final void trackEvent(String eventName, String batchCode, int batchId, String assignmentName) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("ACTION", eventName);
            properties.put("batchId", batchId);
            properties.put("batchCode", batchCode);
            properties.put("assignmentName", assignmentName);

            AnalyticsLogger.AnalyticsTracker.logEvent(properties, this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void showDeleteDialog() {
        if (assignmentDetail == null) return;
        trackEvent("Delete Assignment Click", this.batchCode, batchId, assignmentDetail.getTopic());
        // Only a positive tap calls the presenter; the result comes back through
        // onAssignmentDeleted.
        new IconConfirmDialog(this, 4,
                R.drawable.ic_delete_dialog, "Delete Assignment",
                "Assignment will be deleted from student's end as well. Are you sure you want to proceed?",
                "DELETE",
                new IconConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(int id) {

                    }

                    @Override
                    public void onPositiveClick(int id) {
                        presenter.deleteAssignment(homeworkId);
                    }
                }, true, "CANCEL", true).show();
    }

    /**
     * Opens the approval screen with the known student total; an OK result shows a toast and
     * reloads both details and the first page.
     */
    @OnClick(R.id.btn_edit_status)
    public void onEditStatusClicked() {
        if (assignmentDetail == null) return;
        trackEvent("Approved assignment", this.batchCode, batchId, assignmentDetail.getTopic());
        Intent editStatusIntent = new Intent(HomeworkDetailActivity.this, SelectHomeworkStudentActivity.class);
        editStatusIntent.putExtra("EXTRA_HOMEWORK_ID", homeworkId);
        editStatusIntent.putExtra("EXTRA_TOTAL_STUDENTS_COUNT", totalStudents);
        editStatusIntent.putExtra("EXTRA_IS_APPROVE", true);
        startActivityForResult(editStatusIntent, 12345);
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // Only opens the search field when it is collapsed, hiding the label that sits in its
        // place.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @OnClick(R.id.tv_status)
    public void onStatusClicked() {
        if (statusFilterAdapter != null) {
            // Restores the last applied selection so unapplied changes from a previous opening are
            // discarded.
            statusFilterAdapter.setSelected(selectedStatusId);
        }
        // The sheet only exists once the assignment details with filters have loaded
        if (filterBottomSheet != null) {
            filterBottomSheet.show();
        }
    }

    @OnClick(R.id.tv_attachment_view_more)
    public void onAttachmentViewMoreClicked() {
        tv_attachment_view_more.setVisibility(View.GONE);
        tv_attachment_view_less.setVisibility(View.VISIBLE);
        attachmentsAdapter.setShowAll(true);
    }

    @OnClick(R.id.tv_attachment_view_less)
    public void onAttachmentViewLessClicked() {
        tv_attachment_view_more.setVisibility(View.VISIBLE);
        tv_attachment_view_less.setVisibility(View.GONE);
        attachmentsAdapter.setShowAll(false);
    }

    /**
     * Removing the ellipsis and line limit shows the full notes; onReadLessClicked puts back the
     * two-line, end-ellipsized form.
     */
    @OnClick(R.id.tv_read_more)
    public void onReadMoreClicked() {
        tv_notes.setEllipsize(null);
        tv_notes.setMaxLines(Integer.MAX_VALUE);
        tv_read_less.setVisibility(View.VISIBLE);
        tv_read_more.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_read_less)
    public void onReadLessClicked() {
        tv_notes.setEllipsize(TextUtils.TruncateAt.END);
        tv_notes.setMaxLines(2);
        tv_read_less.setVisibility(View.GONE);
        tv_read_more.setVisibility(View.VISIBLE);
    }

    /**
     * Measuring is posted so the notes TextView is laid out first; getLineCount before layout
     * would not give the real count.
     */
    @OnClick(R.id.rlViewDetails)
    public void onViewDetailsClicked() {
        rlViewDetails.setVisibility(View.GONE);
        llDetails.setVisibility(View.VISIBLE);
        tv_notes.post(new Runnable() {
            @Override
            public void run() {
                // The count is taken only once, so later openings reuse it and do not re-measure
                // text already cut to two lines.
                if (lineCount == 0) {
                    lineCount = tv_notes.getLineCount();
                    HomeworkDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Notes longer than two lines are cut to two with "read more"; e.g.
                            // five lines gives a two-line preview, two lines shows the text as it
                            // is.
                            if (lineCount > 2) {
                                tv_read_more.setVisibility(View.VISIBLE);
                                tv_notes.setMaxLines(2);
                                tv_notes.setEllipsize(TextUtils.TruncateAt.END);
                            } else {
                                tv_read_more.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.rlHideDetails)
    public void onHideDetailsClicked() {
        rlViewDetails.setVisibility(View.VISIBLE);
        llDetails.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an edit, a status change or a student's homework screen returns OK, details and
        // the first page are refetched. The refetch keeps the current search query but no status
        // filter, since the details reload resets statusKey.
        if (requestCode == 920) {
            if (resultCode == RESULT_OK) {
                presenter.fetchDetails(homeworkId, batchCode);
                presenter.fetchSubmissions(true, homeworkId, searchQuery, null);
            }
        } else if (requestCode == 12345) {
            if (resultCode == RESULT_OK) {
                showToast("Assignment status saved successfully");
                presenter.fetchDetails(homeworkId, batchCode);
                presenter.fetchSubmissions(true, homeworkId, searchQuery, null);
            }
        } else if (requestCode == 2555) {
            if (resultCode == RESULT_OK) {
                presenter.fetchDetails(homeworkId, batchCode);
                presenter.fetchSubmissions(true, homeworkId, searchQuery, null);
            }
        }
    }

    /**
     * Fills the header from the loaded details. It also clears the status filter and rebuilds the
     * filter sheet, so the filter resets on every details reload.
     */
    @Override
    public void showAssignmentDetail(AssignmentDetail assignmentDetail) {
        this.assignmentDetail = assignmentDetail;
        iv_filter.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSecondaryText));
        dot_view.setVisibility(View.INVISIBLE);
        statusKey = null;
        if (assignmentDetail.getFilters() != null) {
            showStatusFilterSheet(assignmentDetail.getFilters());
        }
        // Approval is enabled only when the flag is exactly 1.
        if (assignmentDetail.isApproveAssignment() == 1) {
            btn_edit_status.setEnabled(true);
        } else {
            btn_edit_status.setEnabled(false);
        }
        tvHomeworkStatus.setText(assignmentDetail.getStatus());
        tvHomeworkTopic.setText(assignmentDetail.getTopic());
        tvHomeworkTutor.setText(String.format(Locale.ENGLISH, "by %s", assignmentDetail.getTutorName()));
        // A submission date of -1 leaves the date text and hint visibility unchanged.
        if (assignmentDetail.getSubmissionDate() != -1) {
            tvHomeworkDateTime.setText(StringUtils.formatDate(assignmentDetail.getSubmissionDate(),
                    "dd MMM yyyy, hh:mm aa"));
            // The hint appears once the due time has passed and the late-submission flag is not 1.
            if (assignmentDetail.getSubmissionDate() < System.currentTimeMillis() && assignmentDetail.getLateSubmission() != 1) {
                ll_hint.setVisibility(View.VISIBLE);
            } else {
                ll_hint.setVisibility(View.GONE);
            }
        }
        // The details toggle is hidden when notes or attachments are null, or when both are empty.
        if (assignmentDetail.getNotes() != null && assignmentDetail.getAttachments() != null) {
            if (TextUtils.isEmpty(assignmentDetail.getNotes()) && assignmentDetail.getAttachments().isEmpty()) {
                rlViewDetails.setVisibility(View.GONE);
                llDetails.setVisibility(View.GONE);
            } else {
                rlViewDetails.setVisibility(View.VISIBLE);
                llDetails.setVisibility(View.GONE);

                if (TextUtils.isEmpty(assignmentDetail.getNotes()))
                    ll_notes.setVisibility(View.GONE);
                else {
                    ll_notes.setVisibility(View.VISIBLE);
                    tv_notes.setText(assignmentDetail.getNotes().trim());
                }
            }
            if (assignmentDetail.getAttachments() != null) {
                if (assignmentDetail.getAttachments().size() < 1) {
                    ll_attachments.setVisibility(View.GONE);
                } else {
                    ll_attachments.setVisibility(View.VISIBLE);
                    tv_attachment_heading.setText("Attachments (" + assignmentDetail.getAttachments().size() + ")");
                    tv_attachment_view_more.setVisibility(View.VISIBLE);
                    tv_attachment_view_less.setVisibility(View.GONE);
                    // With fewer than three attachments the view more/less links and the divider
                    // are hidden; e.g. two attachments shows no links, five shows "view more".
                    if (assignmentDetail.getAttachments().size() < 3) {
                        tv_attachment_view_more.setVisibility(View.GONE);
                        tv_attachment_view_less.setVisibility(View.GONE);
                        horizontalView.setVisibility(View.GONE);
                    }
                    // Clearing before adding keeps reloads from duplicating attachments, and the
                    // list starts collapsed each time.
                    attachmentsAdapter.clearAttachments();
                    attachmentsAdapter.setShowAll(false);
                    attachmentsAdapter.addAttachments(assignmentDetail.getAttachments());
                }
            }
        } else {
            rlViewDetails.setVisibility(View.GONE);
            llDetails.setVisibility(View.GONE);
        }

        if(assignmentDetail.getLateSubmission()==1){
            tvLateSubmission.setVisibility(View.VISIBLE);
        }else{
            tvLateSubmission.setVisibility(View.GONE);
        }
        if (assignmentDetail.getTotalStudents() != -1) {
            totalStudents = assignmentDetail.getTotalStudents();
        }
    }

    /**
     * A refresh replaces the list and updates the heading and panels; a later page only appends
     * rows.
     */
    @Override
    public void showStudents(boolean refresh, AssignmentStudentDetailsModel submissions) {
        if (submissions.getStudents() != null && submissions.getStudents().size() > 0) {
            if (refresh) {
                ll_no_data.setVisibility(View.GONE);
                ll_edit_status.setVisibility(View.VISIBLE);
                tv_students_heading.setText("STUDENTS (" + submissions.getTotalStudents() + ")");
                homeworkStatusAdapter.replaceItems(submissions.getStudents());
            } else {
                homeworkStatusAdapter.addItems(submissions.getStudents());
            }
        } else {
            // An empty refresh clears the list and sets the heading to zero.
            if (refresh) {
                homeworkStatusAdapter.replaceItems(new ArrayList<>());
                tv_students_heading.setText("STUDENTS (0)");
            }
            // The no-data panel appears only for an empty first page while a search is active; an
            // empty unfiltered result or an empty later page keeps the status panel shown.
            if (refresh && searchQuery != null) {
                ll_no_data.setVisibility(View.VISIBLE);
                ll_edit_status.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                ll_edit_status.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logs and sends the event under an SMS or non-SMS name, then reloads the details; the
     * submissions list is not refetched here.
     */
    @Override
    public void onStatusUpdated(boolean isSMSRequired) {
        if (isSMSRequired) {
            Analytics.logEvent("Update status homework SMS");
            Analytics.sendEvent(this, "Update status homework SMS");
        } else {
            Analytics.logEvent("Update status homework NON SMS");
            Analytics.sendEvent(this, "Update status homework NON SMS");
        }
        showToast("Assignment updated successfully!");
        presenter.fetchDetails(homeworkId, batchCode);
    }

    @Override
    public ActivityComponent getDetailProvider() {
        return null;
    }

    /**
     * The request code matches the last branch in onActivityResult, so an OK return from the
     * student screen reloads details and the first page.
     */
    @Override
    public void onStudentClick(int studentHwId) {
        startActivityForResult(new Intent(this, StudentHwActivity.class).
                putExtra("PARAM_HW_ID", homeworkId).
                putExtra("PARAM_BATCH_ID", batchId).
                putExtra("PARAM_STUDENT_HW_ID", studentHwId), 2555);
    }

    /**
     * The attachment adapter's click state follows the permission result, and a denial also shows
     * a toast.
     */
    @Override
    public void onStoragePermissionResult(int requestCode, boolean result) {
        if (!result) {
            attachmentsAdapter.setClickEnabled(false);
            showToast("Storage permission required for viewing documents/images!!");
        } else {
            attachmentsAdapter.setClickEnabled(true);
        }
    }

    @Override
    public void onAttachmentRemoved(Attachment attachment) {
        // do nothing
    }
}
