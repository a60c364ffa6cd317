/*
 * Shows a batch's homework list and routes taps and adds to the homework screens. onAttach builds
 * the presenter and data access from the application component, onCreate reads the batch from its
 * arguments, and onCreateView wires the list. refreshHomeworks then loads from the server and
 * replaces the whole list on each answer. canManageHomework, built from the owner id and co-owner
 * settings, gates both the add action and the host's add button. Screens it opens return with
 * RC_HOMEWORK, and a RESULT_OK reloads the list.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.llp.R;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The homework tab of a batch: its homework grouped by due date, newest first; a tap opens the
 * homework, and the add button (for the owner, or a co-owner allowed to manage homework) opens the
 * homework form. Students see the same list without the add action.
 */
public class HomeworkFragment extends BaseFragment implements HomeworkView, HomeworkAdapter.OnItemClickListener {

    public static final String TAG = HomeworkFragment.class.getSimpleName();
    /**
     * Request code for both the homework form and the detail screens, so either one finishing with
     * RESULT_OK reloads the list.
     */
    public static final int RC_HOMEWORK = 4512;

    /** The host batch screen; all optional. */
    public interface HomeworkListener {
        default boolean isPending() {
            return false;
        }

        default void onAddStudentsRequested() {
        }
    }

    /**
     * Holds the list loads; cleared in onDestroy so a late answer never reaches destroyed views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public String batchCode;
    public int batchId;
    /**
     * -1 when unknown, which canManageHomework treats as allowed for any tutor.
     */
    public int batchOwnerId;
    /**
     * Taken from the last load and passed to the homework form; 0 before the first load or when
     * the answer has no data.
     */
    public int totalStudentsInBatch;
    public BatchCoownerSettings coownerSettings;
    public HomeworkListener listener;
    public HomeworkPresenter<HomeworkView> presenter;
    public HomeworkAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvEmpty;
    private DataManager dataManager;
    private SchedulerProvider schedulerProvider;

    public static HomeworkFragment newInstance(String batchCode, int batchId, int batchOwnerId, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        // onCreate reads the same keys back, with -1 for a missing id.
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putParcelable("param_coowner_settings", coownerSettings);
        HomeworkFragment fragment = new HomeworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HomeworkListener) {
            listener = (HomeworkListener) context;
        }
        ValmeraApplication application = (ValmeraApplication) context.getApplicationContext();
        dataManager = application.getAppComponent().dataManager();
        schedulerProvider = application.getAppComponent().schedulerProvider();
        // The presenter gets its own CompositeDisposable, separate from disposables, and must
        // exist before onCreateView because the adapter is given it.
        presenter = new HomeworkPresenter<>(dataManager, schedulerProvider, new CompositeDisposable());
        presenter.setView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments read as an empty bundle: batchCode is then null and refreshHomeworks
        // does nothing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        batchCode = args.getString("PARAM_BATCH_CODE");
        batchId = args.getInt("PARAM_BATCH_ID", -1);
        batchOwnerId = args.getInt("PARAM_BATCH_OWNER_ID", -1);
        coownerSettings = args.getParcelable("param_coowner_settings");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the batch list layout; only its empty text is changed.
        View view = inflater.inflate(R.layout.fragment_batch_list, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_batch_list);
        tvEmpty = view.findViewById(R.id.tv_batch_list_empty);
        tvEmpty.setText("No homework given yet");
        RecyclerView recyclerView = view.findViewById(R.id.rv_batch_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; each load replaces its items.
        adapter = new HomeworkAdapter(getContext(), presenter, new ArrayList<>());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this::refreshHomeworks);
        return view;
    }

    @Override
    public void loadData() {
        refreshHomeworks();
    }

    public void refreshHomeworks() {
        // Before onAttach the data manager is null, and without a batch code there is nothing to
        // ask for; both cases return without showing the refresh spinner.
        if (batchCode == null || dataManager == null) {
            return;
        }
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
        disposables.add(dataManager.getBatchHomeworks(batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    setDataLoaded(true);
                    totalStudentsInBatch = response.getData() == null ? 0 : response.getData().getTotalStudentsInBatch();
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    ArrayList<HomeworkDateItem> items = response.getData() == null || response.getData().getHomework() == null
                            ? new ArrayList<>() : response.getData().getHomework();
                    if (adapter != null) {
                        adapter.clearItems();
                        // Clearing and then adding replaces the list, so homework removed
                        // elsewhere disappears on reload.
                        adapter.addItems(items);
                    }
                    // The empty text shows only when the answer had no items, whether data or
                    // homework was null or the list was empty.
                    if (tvEmpty != null) tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> {
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    // Only the message reaches onError; the items already loaded stay as they
                    // were.
                    onError(error.getMessage());
                }));
    }

    public void updateCoownerSettings(BatchCoownerSettings coownerSettings) {
        // Only stored: canManageHomework uses the new settings at its next call, and the button
        // keeps its state until the page becomes visible again.
        this.coownerSettings = coownerSettings;
    }

    public final boolean canManageHomework() {
        // Non-tutors are always refused. For a tutor, an unknown owner (-1) or missing settings
        // allows; otherwise, with owner 42, user id 7 and tutor id 9, only a homework permission
        // equal to YES's value allows. The null check comes before
        // getHomeworkManagementPermission, so null settings never throw.
        return presenter.isTutor() && (batchOwnerId == -1 || coownerSettings == null || batchOwnerId == dataManager.getUserId()
                || batchOwnerId == dataManager.getTutorId()
                || coownerSettings.getHomeworkManagementPermission() == Analytics.YesNo.YES.getValue());
    }

    public void onAddHomeworkClicked() {
        // The check repeats here, so a click is refused even while the button is visible.
        if (!canManageHomework()) {
            showToast(R.string.faculty_access_error);
            return;
        }
        Intent intent = new Intent(getContext(), EditHomeworkActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_BATCH_ID", batchId);
        // The count from the last finished load, or 0 if none has finished.
        intent.putExtra("PARAM_TOTAL_STUDENTS", totalStudentsInBatch);
        startActivityForResult(intent, RC_HOMEWORK);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The batch screen hides its add button on each page change, after this call; the page
        // shows it again (BatchDetailsActivity.setFabVisibility) for those who may add homework.
        if (isVisibleToUser && getView() != null && getActivity() instanceof AnnouncementHistoryFragment.AnnouncementListener) {
            AnnouncementHistoryFragment.AnnouncementListener host = (AnnouncementHistoryFragment.AnnouncementListener) getActivity();
            // post defers the call to a later turn of the main thread's queue, so it runs after
            // the host's hide.
            getView().post(() -> host.setFabVisibility(canManageHomework()));
        }
    }

    @Override
    public void onItemClick(HomeworkDateItem item) {
        // Header rows open nothing.
        if (item == null || item.isOnlyHeader()) {
            return;
        }
        // Tutors and students open different detail screens for the same homework id.
        Intent intent = new Intent(getContext(), presenter.isTutor() ? HomeworkDetailActivity.class : StudentHomeworkDetailActivity.class);
        intent.putExtra("PARAM_HOMEWORK_ID", item.getId());
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_BATCH_ID", batchId);
        startActivityForResult(intent, RC_HOMEWORK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to RC_HOMEWORK reloads; a cancelled screen leaves the list as it
        // is.
        if (requestCode == RC_HOMEWORK && resultCode == android.app.Activity.RESULT_OK) {
            refreshHomeworks();
        }
    }

    @Override
    public void onDestroy() {
        // Pending loads are disposed before the views go; detachView is guarded because presenter
        // is set only in onAttach.
        disposables.clear();
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }
}
