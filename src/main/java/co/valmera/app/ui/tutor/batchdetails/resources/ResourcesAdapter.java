package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.resources.ResourceItem;

import java.util.ArrayList;

/**
 * The resource items of a batch loaded page by page (title and who added it); totalCount is the
 * server's total, so the screen knows whether more pages remain.
 */
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ItemViewHolder> {

    private final ArrayList<ResourceItem> items = new ArrayList<>();
    private int totalCount = 0;

    public void setItems(ArrayList<ResourceItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean hasMoreItems() {
        return items.size() < totalCount;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ResourceItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getCreatedByName() == null ? "" : item.getCreatedByName());
    }

    @Override
    public int getItemCount() {
        return items.size();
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
