/*
 * Shows one weekday's classes of a batch: it fetches the whole batch details and keeps only the
 * timings whose day equals dayNumber. The factory arguments go through the bundle into public
 * fields in onCreate. loadData fills dayTimings, marks the data loaded and redraws through
 * showTimings. onCreateView also calls showTimings, so it doesn't matter whether the view or the
 * response comes first. Editing is handed to the host Listener, never started here.
 */
package co.valmera.app.ui.tutor.batchTimings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.batchdetails.overview.TimingsAdapter;
import co.valmera.app.ui.tutor.createclass.CreateClassActivity;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.llp.R;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * One weekday tab of BatchTimingActivity: the batch's classes on that day (dayNumber, 0 Sunday),
 * loaded with the batch when the tab is first shown; with edit permission, a button opens the
 * create-class screen (the batch's timing editor) through the host.
 */
public class BatchTimingFragment extends BaseFragment {

    /** The host: starts the timing editor for a result, and has no presenter of its own. */
    public interface Listener {
        /**
         * The editor intent is handed to the host instead of being started here, so the host
         * decides what happens with its result.
         */
        void startIntentForResult(Intent intent);

        ActivityComponent getPresenter();
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ArrayList<Timing> dayTimings = new ArrayList<>();
    public int dayNumber;
    public int batchId;
    public int courseId;
    public String batchCode;
    public int batchOwnerId;
    public boolean canEdit;
    public String batchOwnerName;
    public int batchOwnerUid;
    public Listener listener;
    private RecyclerView rvTimings;
    private TextView tvNoTimings;

    public static BatchTimingFragment newInstance(int dayNumber, int batchId, int courseId, String batchCode, int batchOwnerId,
                                                  boolean canEdit, String batchOwnerName, int batchOwnerUid) {
        Bundle args = new Bundle();
        args.putInt("PARAM_DAY", dayNumber);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_COURSE_ID", courseId);
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putBoolean("PARAM_CAN_EDIT", canEdit);
        args.putString("PARAM_BATCH_OWNER_NAME", batchOwnerName);
        args.putInt("PARAM_BATCH_OWNER_UID", batchOwnerUid);
        BatchTimingFragment fragment = new BatchTimingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle reads as empty, so every field takes its fallback: day 0, ids -1,
        // strings null, canEdit false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        dayNumber = args.getInt("PARAM_DAY");
        batchId = args.getInt("PARAM_BATCH_ID", -1);
        courseId = args.getInt("PARAM_COURSE_ID", -1);
        batchCode = args.getString("PARAM_BATCH_CODE");
        batchOwnerId = args.getInt("PARAM_BATCH_OWNER_ID", -1);
        canEdit = args.getBoolean("PARAM_CAN_EDIT", false);
        batchOwnerName = args.getString("PARAM_BATCH_OWNER_NAME");
        batchOwnerUid = args.getInt("PARAM_BATCH_OWNER_UID", -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_timing, container, false);
        rvTimings = view.findViewById(R.id.rv_day_timings);
        tvNoTimings = view.findViewById(R.id.tv_no_timings);
        rvTimings.setLayoutManager(new LinearLayoutManager(getContext()));
        Button btnEdit = view.findViewById(R.id.btn_edit_timings);
        // Without canEdit the button is gone, so this view offers no way to reach openEditor.
        btnEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        btnEdit.setOnClickListener(v -> openEditor());
        showTimings();
        return view;
    }

    @Override
    public void loadData() {
        // With no batch code no request is made, so the tab stays not loaded and never shows the
        // empty text.
        if (batchCode == null) {
            return;
        }
        // The data manager and schedulers are taken from the application component on each load
        // instead of being injected.
        ValmeraApplication application = (ValmeraApplication) requireContext().getApplicationContext();
        DataManager dataManager = application.getAppComponent().dataManager();
        SchedulerProvider schedulerProvider = application.getAppComponent().schedulerProvider();
        // The stored user type picks the tutor or student endpoint; both must give the same
        // response type for the shared chain. On failure, onError gets the message, and dayTimings
        // and the loaded flag stay as they were.
        disposables.add((dataManager.getUserType() == co.valmera.app.utils.Analytics.UserType.TUTOR.getValue() ? dataManager.getTutorBatchDetails(batchCode) : dataManager.getStudentBatchDetails(batchCode))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // Clearing first makes a repeated load replace the day's classes rather than
                    // append to them. Example: timings on days 1, 3 and 1 with dayNumber 1 leave
                    // two rows.
                    dayTimings.clear();
                    if (response.getData() != null && response.getData().getTimings() != null) {
                        for (Timing timing : response.getData().getTimings()) {
                            if (timing.getDay() == dayNumber) {
                                dayTimings.add(timing);
                            }
                        }
                    }
                    // Set before showTimings so an empty day shows the no-timings text in this
                    // same pass.
                    setDataLoaded(true);
                    showTimings();
                }, error -> onError(error.getMessage())));
    }

    private void showTimings() {
        // Null until onCreateView; the data is kept and drawn once the view exists.
        if (rvTimings == null) {
            return;
        }
        // Each call makes a fresh adapter over a copy, so clearing dayTimings on the next load
        // doesn't change what the current adapter holds.
        rvTimings.setAdapter(new TimingsAdapter(getContext(), new ArrayList<>(dayTimings), 0, true));
        boolean empty = isDataLoaded() && dayTimings.isEmpty();
        tvNoTimings.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void openEditor() {
        if (listener == null) {
            return;
        }
        // The editor gets the batch id, code and this tab's day; the course and owner fields are
        // not passed.
        Intent intent = new Intent(requireContext(), CreateClassActivity.class);
        intent.putExtra("PARAM_BATCH_ID", batchId);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_DAY", dayNumber);
        listener.startIntentForResult(intent);
    }

    @Override
    public void onDestroy() {
        // Disposing here stops a pending response from reaching the fragment after it is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
