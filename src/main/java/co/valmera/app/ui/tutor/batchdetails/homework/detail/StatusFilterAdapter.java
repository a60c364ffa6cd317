package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.homework.StatusFilterModel;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * The submission-status choices of the homework detail filter sheet ("All", "Submitted",
 * "Pending" ...), one selectable at a time; position 0 is the "all statuses" entry and is
 * selected at first. The listener hears how many are selected (0 or 1) after each change.
 */
public class StatusFilterAdapter extends RecyclerView.Adapter<StatusFilterAdapter.FilterViewHolder> {

    public interface OnFilterChangeListener {
        void onSelectionChanged(int count);
    }

    private final ArrayList<StatusFilterModel> filters;
    private final OnFilterChangeListener listener;
    private int selectedPosition = 0;

    public StatusFilterAdapter(ArrayList<StatusFilterModel> filters, OnFilterChangeListener listener) {
        this.filters = filters == null ? new ArrayList<>() : filters;
        this.listener = listener;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(position >= 0 && position < filters.size() ? 1 : 0);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selected choice, or null when none is. */
    public StatusFilterModel getSelectedModel() {
        return selectedPosition >= 0 && selectedPosition < filters.size() ? filters.get(selectedPosition) : null;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_checkbox, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        StatusFilterModel filter = filters.get(position);
        String name = filter.getValue() == null ? filter.getKey() : filter.getValue();
        holder.name.setText(filter.getCount() >= 0 ? name + " (" + filter.getCount() + ")" : name);
        holder.checkBox.setChecked(position == selectedPosition);
        View.OnClickListener select = v -> {
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                setSelected(current == selectedPosition ? -1 : current);
            }
        };
        holder.itemView.setOnClickListener(select);
        holder.checkBox.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox checkBox;

        FilterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filter_name);
            checkBox = itemView.findViewById(R.id.filter_checkbox);
        }
    }
}
