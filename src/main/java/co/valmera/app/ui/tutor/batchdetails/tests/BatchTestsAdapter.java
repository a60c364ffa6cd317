/*
 * Binds each TestListItem's TestBaseModel into an item_batch_test row and routes taps to a
 * TestItemListener. The adapter keeps its own list, filled by the constructor and by submitList,
 * which redraws every row. Online or offline is decided per row from the test type, and that also
 * steers the tap: a student's tap on an online test not marked attempted goes to
 * onAttemptTestClicked, and every other tap goes to onTestClicked.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.tutor.batch.tests.TestListItem;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of a batch in BatchDetailsTestsFragment: name, tutor, date and time, online/offline
 * label. A tap opens the test (its performance for a tutor); a student's tap on an online test
 * asks to attempt it.
 */
public class BatchTestsAdapter extends RecyclerView.Adapter<BatchTestsAdapter.TestViewHolder> {

    /**
     * The adapter's own copy of the caller's items; a null input leaves it empty.
     */
    private final List<TestListItem> items = new ArrayList<>();
    private final TestItemListener listener;

    public BatchTestsAdapter(List<? extends TestListItem> tests, TestItemListener listener) {
        if (tests != null) {
            items.addAll(tests);
        }
        this.listener = listener;
    }

    /** Replaces the shown tests with the given ones (a copy, so the caller may keep changing its list). */
    public void submitList(List<? extends TestListItem> tests) {
        items.clear();
        if (tests != null) {
            items.addAll(tests);
        }
        notifyDataSetChanged();
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_test, parent, false);
        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        TestBaseModel test = items.get(position).getTest();
        holder.tv_test_name.setText(test.getTestName());
        holder.tv_assignee_name.setText(test.getTutorName());
        // The date view shows the start time and the time view shows the duration, both as the
        // model gives them.
        holder.tv_test_date.setText(test.getStartTime());
        holder.tv_test_time.setText(test.getDuration());
        // Any test type other than Online shows the offline label.
        boolean online = test.getTestType() == Analytics.TestType.Online.getValue();
        holder.ll_online_label.setVisibility(online ? View.VISIBLE : View.GONE);
        holder.ll_offline_label.setVisibility(online ? View.GONE : View.VISIBLE);
        // The marks block is always hidden in these rows.
        holder.ll_marks.setVisibility(View.GONE);
        // The listener is checked on each tap, so with a null listener the rows ignore taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Only a student on an online test whose attempt flag is not YES takes the attempt
            // path; for a tutor, every tap opens the test.
            if (listener.isStudent() && online && test.getIsAttempted() != Analytics.YesNo.YES.getValue()) {
                listener.onAttemptTestClicked(test);
            } else {
                listener.onTestClicked(test);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text and
     * visibility.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_test_name;
        final TextView tv_assignee_name;
        final TextView tv_test_date;
        final TextView tv_test_time;
        final View ll_online_label;
        final View ll_offline_label;
        final View ll_marks;

        TestViewHolder(View itemView) {
            super(itemView);
            tv_test_name = itemView.findViewById(R.id.tv_test_name);
            tv_assignee_name = itemView.findViewById(R.id.tv_assignee_name);
            tv_test_date = itemView.findViewById(R.id.tv_test_date);
            tv_test_time = itemView.findViewById(R.id.tv_test_time);
            ll_online_label = itemView.findViewById(R.id.ll_online_label);
            ll_offline_label = itemView.findViewById(R.id.ll_offline_label);
            ll_marks = itemView.findViewById(R.id.ll_marks);
        }
    }
}
