/*
 * Shows one class's students as AttendanceAdapter rows and turns their present/absent states into
 * the JSON arrays the host sends. setAttendanceItems records each student's isPresent in
 * loadedStates by position. getMarkAttendanceArray writes every row, while
 * getUpdateAttendanceArray writes only the rows that differ from that record. The adapter is built
 * empty in onCreate, so it exists before both the view and the data. showList runs from
 * onCreateView and from setAttendanceItems, so whichever comes last sets the empty state.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The students of one class (batch and timing) with a present/absent toggle each, inside
 * AttendanceActivity. It keeps the list as loaded, so the host can tell which students changed
 * and build the mark (every student) or update (only the changed ones) request.
 */
public class AttendanceFragment extends BaseFragment implements AttendanceAdapter.OnItemClickListener {

    public static final String TAG = AttendanceFragment.class.getSimpleName();

    /** Implemented by the host; told when a student's row is tapped. */
    public interface AttendanceListener {
        default void onStudentClicked(AttendanceItem item) {
        }
    }

    public boolean canMarkAttendance;
    public int batchId;
    public int timingId;
    /**
     * False until setAttendanceItems runs, and false again after refresh; showList shows the
     * no-students text only while this is true, so a list that hasn't loaded never looks empty.
     */
    public boolean attendanceLoaded = false;
    public AttendanceAdapter adapter;
    public ArrayList<AttendanceItem> attendanceItems = new ArrayList<>();
    /** Each student's isPresent as loaded, by position, to find the rows changed since. */
    public ArrayList<Integer> loadedStates = new ArrayList<>();
    public AttendanceListener listener;
    public RecyclerView rv_attendance;
    public TextView tv_no_students;

    public static AttendanceFragment newInstance(boolean canMarkAttendance, int batchId, int timingId) {
        Bundle args = new Bundle();
        args.putBoolean("PARAM_CAN_MARK", canMarkAttendance);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_TIMING_ID", timingId);
        AttendanceFragment fragment = new AttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that doesn't implement AttendanceListener leaves listener null, and onItemClick
        // then ignores taps.
        if (context instanceof AttendanceListener) {
            listener = (AttendanceListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle the fields keep Java's defaults (false and 0). The -1
        // fallbacks apply only when a bundle exists but lacks the key.
        if (getArguments() != null) {
            canMarkAttendance = getArguments().getBoolean("PARAM_CAN_MARK", false);
            batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
            timingId = getArguments().getInt("PARAM_TIMING_ID", -1);
        }
        // canMarkAttendance is passed to the adapter by value here, so assigning the field later
        // doesn't change the adapter.
        adapter = new AttendanceAdapter(getContext(), new ArrayList<>(), canMarkAttendance, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        rv_attendance = view.findViewById(R.id.rv_attendance);
        tv_no_students = view.findViewById(R.id.tv_no_students);
        rv_attendance.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_attendance.setAdapter(adapter);
        showList();
        return view;
    }

    public AttendanceAdapter getAdapter() {
        return adapter;
    }

    /** isNew: nobody is marked yet, so every student starts present (the mark-all default). */
    public void setAttendanceItems(ArrayList<AttendanceItem> items, boolean isNew) {
        // A null list becomes an empty one, so the loops and getters never see null. A non-null
        // list is kept as the same object, so the rows, this field and the adapter share one list.
        attendanceItems = items == null ? new ArrayList<>() : items;
        loadedStates.clear();
        for (AttendanceItem item : attendanceItems) {
            // With isNew, each item is set to YES before its state is recorded, so loadedStates
            // holds YES for everyone and the update array starts empty.
            if (isNew) {
                item.setIsPresent(Analytics.YesNo.YES.getValue());
            }
            loadedStates.add(item.getIsPresent());
        }
        attendanceLoaded = true;
        // Every delivered list sets the adapter back to setEditable(false), whatever it was
        // before.
        adapter.setEditable(false);
        adapter.replaceItems(attendanceItems);
        showList();
    }

    /** Marks the list stale until the host delivers it again. */
    public void refresh() {
        attendanceLoaded = false;
    }

    public boolean isAttendanceLoaded() {
        return attendanceLoaded;
    }

    public ArrayList<AttendanceItem> getAttendanceItems() {
        return attendanceItems;
    }

    /** Every student with their state: [{studentId, isPresent}]. */
    public JsonArray getMarkAttendanceArray() {
        JsonArray array = new JsonArray();
        for (AttendanceItem item : attendanceItems) {
            array.add(toJson(item));
        }
        return array;
    }

    /** Only the students whose state differs from what was loaded, with their attendance id. */
    public JsonArray getUpdateAttendanceArray() {
        JsonArray array = new JsonArray();
        for (int i = 0; i < attendanceItems.size(); i++) {
            AttendanceItem item = attendanceItems.get(i);
            // Positions beyond the recorded states count as changed. Example: loaded [YES, NO,
            // YES] and now all YES gives one object, for the second student, carrying its
            // attendanceId.
            if (i >= loadedStates.size() || loadedStates.get(i) != item.getIsPresent()) {
                JsonObject json = toJson(item);
                json.addProperty("attendanceId", item.getAttendaceId());
                array.add(json);
            }
        }
        return array;
    }

    private JsonObject toJson(AttendanceItem item) {
        JsonObject json = new JsonObject();
        json.addProperty("studentId", item.getStudentId());
        json.addProperty("isPresent", item.getIsPresent());
        return json;
    }

    private void showList() {
        // The views are null before onCreateView, so a call from setAttendanceItems only stores
        // the data; onCreateView calls showList again later.
        if (tv_no_students == null) {
            return;
        }
        // The list counts as empty only after a load, so before data arrives the list stays
        // visible instead of the no-students text.
        boolean empty = attendanceLoaded && attendanceItems.isEmpty();
        tv_no_students.setVisibility(empty ? View.VISIBLE : View.GONE);
        rv_attendance.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AttendanceItem item) {
        if (listener != null) {
            listener.onStudentClicked(item);
        }
    }
}
