/*
 * Shows a list of resource items below a fixed header row at adapter position 0, so every adapter
 * position is one ahead of its list index. The screen replaces the whole list with setItems and
 * sets the server's total separately. hasMoreItems compares the two to decide whether another page
 * should be requested.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.resources.ResourceItem;

import java.util.ArrayList;

/**
 * The resource items of a batch loaded page by page (title and who added it) under a header row
 * with the total; totalCount is the server's total, so the screen knows whether more pages remain.
 * A tap on an item plays it through the listener.
 */
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ItemViewHolder> {

    /**
     * Owned by the adapter: setItems copies the elements in, so later changes to the caller's list
     * do not affect the rows.
     */
    private final ArrayList<ResourceItem> items = new ArrayList<>();
    private final VideoResourceAdapter.VideoListener listener;
    private int totalCount = 0;

    public ResourcesAdapter(VideoResourceAdapter.VideoListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<ResourceItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Full refresh, since the whole list is replaced, including the header's total.
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        // No notify here, so call this before setItems for the header to be rebound with the new
        // total.
        this.totalCount = totalCount;
    }

    public boolean hasMoreItems() {
        // Example: 20 items held with a total of 45 gives true; 45 of 45 gives false. With the
        // default total of 0, it is always false.
        return items.size() < totalCount;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (position == 0) {
            holder.title.setText("Total (" + totalCount + ")");
            holder.subtitle.setText("");
            // Clears any listener a recycled item row left behind, so tapping the header does
            // nothing.
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Adapter position 3 maps to items index 2, skipping the header.
        ResourceItem item = items.get(position - 1);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getCreatedByName() == null ? "" : item.getCreatedByName());
        holder.itemView.setOnClickListener(v -> listener.onVideoClicked(item));
    }

    /** The items and the header row. */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            subtitle = itemView.findViewById(android.R.id.text2);
        }
    }
}
