/*
 * Shows batches in a check-list, keeps which are ticked on the BatchList objects, and can show
 * only the first rows until it is expanded. Every change made through the adapter's methods goes
 * through onSelectionChanged. That call rebinds the rows and tells the listener whether all
 * batches are ticked and how many are. A tick made on a row updates its batch and tells the
 * listener the same two things without rebinding. Replacing the batches keeps the ticks of any
 * batch ids that are still there.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.llp.R;

/**
 * The batch check-list of the fee filter sheets. Each row is a batch with a check box; the
 * selection is kept on the batches themselves (BatchList.isSelected), so getBatchList hands the
 * list back with the user's choices. Collapsed, the list shows the first COLLAPSED_COUNT batches;
 * toggleExpanded shows them all.
 */
public class BatchFilterAdapter extends RecyclerView.Adapter<BatchFilterAdapter.ViewHolder> {

    public static final int COLLAPSED_COUNT = 5;

    /** Told when the selection changes: whether every batch is now selected, and how many are. */
    public interface BatchFilterListener {
        void onSelectAllChanged(boolean allSelected);

        void onSelectedCountChanged(int selectedCount);
    }

    /**
     * The adapter's own list. getBatchList returns it, not a copy, so changes made through it show
     * in the adapter.
     */
    private final ArrayList<BatchList> batches = new ArrayList<>();
    private BatchFilterListener listener;
    /**
     * True here, but the no-argument constructor sets it to false; the list constructor leaves it
     * true.
     */
    private boolean expanded = true;

    /** An empty, collapsed list; the batches come later through setBatches. */
    public BatchFilterAdapter() {
        expanded = false;
    }

    /** A fully shown list over the given batches, keeping their current selection. */
    public BatchFilterAdapter(Context context, ArrayList<BatchList> batchList) {
        if (batchList != null) {
            batches.addAll(batchList);
        }
    }

    public void setListener(BatchFilterListener listener) {
        this.listener = listener;
    }

    public void setBatches(List<BatchList> batchList) {
        // Ticks are read by id before the old batches go. Example: with 3 and 7 ticked and a new
        // list of 7, 8 and 9, only 7 ends up ticked, whatever the new objects said.
        Set<Integer> selected = getSelectedBatchIds();
        batches.clear();
        if (batchList != null) {
            batches.addAll(batchList);
        }
        setSelectedBatchIds(selected);
    }

    public ArrayList<BatchList> getBatchList() {
        return batches;
    }

    public Set<Integer> getSelectedBatchIds() {
        // The LinkedHashSet keeps list order and counts a repeated batch id once.
        Set<Integer> ids = new LinkedHashSet<>();
        for (BatchList batch : batches) {
            if (batch.isSelected()) {
                ids.add(batch.getBatchId());
            }
        }
        return ids;
    }

    public void setSelectedBatchIds(Collection<Integer> ids) {
        for (BatchList batch : batches) {
            // A null collection unticks every batch.
            batch.setIsSelected(ids != null && ids.contains(batch.getBatchId()));
        }
        onSelectionChanged();
    }

    public void selectAll(boolean selected) {
        // Hidden rows of a collapsed list are ticked or unticked too.
        for (BatchList batch : batches) {
            batch.setIsSelected(selected);
        }
        onSelectionChanged();
    }

    public void selectAll() {
        selectAll(true);
    }

    public void deselectAll() {
        selectAll(false);
    }

    public void clearSelection() {
        selectAll(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // An empty list never counts as all selected, so select-all stays off when there are no
        // batches.
        if (batches.isEmpty()) {
            return false;
        }
        for (BatchList batch : batches) {
            if (!batch.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private void onSelectionChanged() {
        // Rebinds every row, so the check boxes match the new state before the listener hears of
        // it.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectAllChanged(isAllSelected());
            listener.onSelectedCountChanged(getSelectedBatchIds().size());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_checkbox, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BatchList batch = batches.get(position);
        holder.name.setText(batch.getName());
        // Dropped before setChecked, so a recycled row's old listener does not fire and change the
        // batch that row was bound to before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(batch.isSelected());
        // Only the listener is told here; the other rows need no rebind because only this batch
        // changed.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            batch.setIsSelected(isChecked);
            if (listener != null) {
                listener.onSelectAllChanged(isAllSelected());
                listener.onSelectedCountChanged(getSelectedBatchIds().size());
            }
        });
        // A tap anywhere on the row toggles the box, which runs the listener above.
        holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
    }

    @Override
    public int getItemCount() {
        // Example: with 8 batches, the collapsed list shows 5 and the expanded one shows 8; with 3
        // batches, both show 3.
        return expanded ? batches.size() : Math.min(COLLAPSED_COUNT, batches.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filter_name);
            checkBox = itemView.findViewById(R.id.filter_checkbox);
        }
    }
}
