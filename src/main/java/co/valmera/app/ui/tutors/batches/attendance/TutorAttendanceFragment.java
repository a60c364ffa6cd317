/*
 * Shows the days a batch's attendance was taken and lets a permitted tutor open the attendance
 * screen for today or for a past day. The host activity, reached through AttendanceListener,
 * supplies the batch and its archived state. The co-owner settings come from the fragment
 * arguments, or later from updateCoownerSettings. The presenter is injected and attached in
 * onCreateView, loadData asks it for the dates once the views exist and the tab is active, and it
 * answers through showLoading, hideLoading and onAttendanceDatesLoaded. Returning from the
 * attendance screen clears the loaded flag and fetches the dates again, and the mark button's
 * visibility is recomputed whenever settings or dates change.
 */
package co.valmera.app.ui.tutors.batches.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The attendance tab of a tutor's batch: marking today's attendance and the days it was taken
 * (tapping one opens that day's attendance). Taking attendance needs the batch owner or a
 * co-owner with the attendance permission; the others only see it. The tab loads when it first
 * becomes the active tab.
 */
public class TutorAttendanceFragment extends BaseFragment implements TutorAttendanceView {

    public static final String TAG = "TutorAttendanceFragment";
    /**
     * Request code for launching the attendance screen, so onActivityResult reloads only when that
     * screen returns; any result code counts, a cancel included.
     */
    public static final int RC_ATTENDANCE = 4512;

    /** The batch details screen hosting the tab. */
    public interface AttendanceListener {
        BatchList getBatchList();

        Boolean isBatchArchived();
    }

    @Inject
    public TutorAttendancePresenter<TutorAttendanceView> presenter;

    /**
     * Set only when the host activity implements AttendanceListener, and cleared on detach; every
     * reader treats null as a batch not yet available.
     */
    public AttendanceListener listener;
    public BatchCoownerSettings coownerSettings;
    /**
     * Whether this tab is the one shown; loading waits for it, so a hidden tab sends no request.
     */
    public boolean active = false;
    public DatesAdapter adapter;
    public TextView tv_mark_attendance;
    public TextView tv_no_attendance;
    public ProgressBar progressBar;

    public static TutorAttendanceFragment newInstance(BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        // The settings travel in the arguments so that a recreated fragment gets them back in
        // onAttach.
        args.putParcelable("param_coowner_settings", coownerSettings);
        TutorAttendanceFragment fragment = new TutorAttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AttendanceListener) {
            listener = (AttendanceListener) context;
        }
        // The arguments are read only while the field is empty, so when the fragment attaches
        // again, settings pushed through updateCoownerSettings are not replaced by the older ones
        // stored at creation.
        if (getArguments() != null && coownerSettings == null) {
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutor_attendance, container, false);
        // Injection and the presenter attach happen here, before view setup, because setupViews
        // and setActive may call loadData, which needs the presenter.
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
        return view;
    }

    @Override
    public void setupViews(View view) {
        tv_mark_attendance = view.findViewById(R.id.tv_mark_attendance);
        tv_no_attendance = view.findViewById(R.id.tv_no_attendance);
        progressBar = view.findViewById(R.id.progress_bar_attendance);
        RecyclerView rvDates = view.findViewById(R.id.rv_attendance_dates);
        rvDates.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DatesAdapter();
        rvDates.setAdapter(adapter);
        tv_mark_attendance.setOnClickListener(v -> {
            Analytics.logEvent(getActivity(), "Mark attendance click");
            // Today's date in the device's time zone, as yyyy-MM-dd with Locale.US so the digits
            // match the day strings the presenter produces; for example, 5 March 2024 becomes
            // 2024-03-05.
            openAttendance(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        });
        refreshMarkButton();
        // Covers the case where setActive(true) arrived before the views existed and so skipped
        // loading.
        if (active && !isDataLoaded()) {
            loadData();
        }
    }

    /** The co-owner settings changed (e.g. the batch reloaded). */
    public void updateCoownerSettings(BatchCoownerSettings settings) {
        coownerSettings = settings;
        refreshMarkButton();
    }

    /** The tab became (or stopped being) the one shown; it loads the first time it is shown. */
    public void setActive(boolean active) {
        this.active = active;
        // adapter stays null until setupViews runs, and setupViews then does the first load
        // itself, so no request is lost.
        if (active && adapter != null && !isDataLoaded()) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        BatchList batch = listener == null ? null : listener.getBatchList();
        // Returns without marking the data loaded, so the next setActive or view setup tries again
        // once the batch is known.
        if (batch == null || presenter == null) {
            return;
        }
        presenter.fetchAttendanceDates(batch.getBatchId());
        // The data is marked loaded as soon as the request is sent, not when it succeeds, so
        // switching tabs does not repeat a failed request.
        setDataLoaded(true);
    }

    public final boolean canTakeAttendance() {
        BatchList batch = listener == null ? null : listener.getBatchList();
        // A null archived state counts as not archived; Boolean.TRUE.equals avoids unboxing null.
        Boolean archived = listener == null ? null : listener.isBatchArchived();
        if (batch == null || Boolean.TRUE.equals(archived)) {
            return false;
        }
        // The owner always qualifies; otherwise a co-owner needs attendancePermission equal to
        // YES's code, 1. Example: owner id 42 and tutor id 7 with permission 0 gives false, and
        // with permission 1 gives true.
        return presenter.isBatchOwner(batch.getOwnerId())
                || (coownerSettings != null && coownerSettings.getAttendancePermission() == Analytics.YesNo.YES.getValue());
    }

    public final void refreshMarkButton() {
        // Both are null before the views exist and injection has run; setupViews sets the
        // visibility later.
        if (tv_mark_attendance != null && presenter != null) {
            tv_mark_attendance.setVisibility(canTakeAttendance() ? View.VISIBLE : View.GONE);
        }
    }

    public final void openAttendance(String date) {
        BatchList batch = listener == null ? null : listener.getBatchList();
        // Both batch and co-owner settings are needed because the attendance screen receives them
        // as extras; a tap that comes too early only shows a message.
        if (batch == null || coownerSettings == null) {
            showToast("Batch details are still loading");
            return;
        }
        // The screen opens for viewers too; PARAM_CAN_TAKE_ATTENDANCE, computed at launch, tells
        // it whether editing is allowed.
        startActivityForResult(new Intent(getActivity(), AttendanceActivity.class)
                .putExtra("param_batch_details", batch)
                .putExtra("param_coowner_settings", coownerSettings)
                .putExtra("PARAM_DATE", date)
                .putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                .putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance()), RC_ATTENDANCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_ATTENDANCE) {
            // The flag is cleared first so that loadData sends the request again, since the
            // attendance screen may have added or changed a day.
            setDataLoaded(false);
            loadData();
        }
    }

    @Override
    public void onAttendanceDatesLoaded(ArrayList<String> dates) {
        adapter.setDates(dates);
        tv_no_attendance.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
        // Checked again here because the host's batch or archived state may have settled after the
        // views were set up.
        refreshMarkButton();
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches the view from the presenter; the presenter's request callbacks check
            // isViewAttached before touching the view.
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /** The days attendance was taken, shown as e.g. "Tuesday, 05 March 2024". */
    public class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.DateViewHolder> {
        /**
         * The adapter keeps its own list and setDates copies into it, so later changes to the
         * caller's list do not reach the rows.
         */
        public final ArrayList<String> dates = new ArrayList<>();

        public void setDates(ArrayList<String> items) {
            dates.clear();
            dates.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated root is cast to TextView in the holder, so the item layout must stay a
            // single TextView.
            return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_option, parent, false));
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {
            String date = dates.get(position);
            holder.tvDate.setText(StringUtils.formatDate(date, "yyyy-MM-dd", "EEEE, dd MMMM yyyy"));
            // The click passes the raw yyyy-MM-dd string, not the formatted text, because
            // openAttendance forwards it as the date extra.
            holder.tvDate.setOnClickListener(v -> openAttendance(date));
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        public class DateViewHolder extends RecyclerView.ViewHolder {
            public final TextView tvDate;

            public DateViewHolder(View itemView) {
                super(itemView);
                tvDate = (TextView) itemView;
            }
        }
    }
}
