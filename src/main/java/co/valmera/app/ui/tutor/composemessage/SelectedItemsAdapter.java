/*
 * Shows a row of name capsules for a list of Selectable items and optionally lets the user remove
 * them. The constructor copies the list it is given, and all later changes happen on that copy.
 * setItems replaces the copy's contents. Tapping a row's remove icon deletes that item, tells the
 * registered listener and redraws every row.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;

import co.valmera.app.ui.base.BaseViewHolder;

public class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemsAdapter.SelectedItemsViewHolder> {

    public Context context;
    public ArrayList<Selectable> items;
    public boolean canRemove;
    public ItemRemovedListener removeListener;

    /**
     * Wraps selectedStudents in a new list, so removals here do not change the caller's list.
     */
    public SelectedItemsAdapter(Context context, ArrayList<? extends Selectable> selectedStudents, boolean canRemove) {
        this.context = context;
        this.items = new ArrayList<>(selectedStudents);
        this.canRemove = canRemove;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the same list object, so filteredItems must be a different list: if it
     * were items itself, the clear would empty it before the copy.
     */
    public void setItems(ArrayList<Selectable> filteredItems) {
        items.clear();
        items.addAll(filteredItems);
        notifyDataSetChanged();
    }

    @Override
    public SelectedItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedItemsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false));
    }

    public void setRemoveListener(ItemRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void onBindViewHolder(SelectedItemsViewHolder holder, int position) {
        holder.tv_name.setText(items.get(position).getItemName());

        // With removal on, the icon is hidden while only one item remains, so the last item can't
        // be removed; for example, with 2 items both rows show the icon, and after one is removed
        // the full refresh hides it on the remaining row.
        if (canRemove) {
            if(items.size() == 1) {
                holder.iv_remove.setVisibility(View.GONE);
            } else {
                holder.iv_remove.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_remove.setVisibility(View.GONE);
        }
    }

    public interface ItemRemovedListener {
        void onItemRemoved(Selectable item);
    }

    /**
     * Inner, not static, so it can reach the adapter's context, items and listener.
     */
    public class SelectedItemsViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.iv_remove)
        public ImageView iv_remove;

        public SelectedItemsViewHolder(View itemView) {
            super(context, itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_remove)
        public void onRemoveItemClicked() {
            // getAdapterPosition returns NO_POSITION while the row is being removed or is not laid
            // out yet, and then the click is ignored.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                // The item is removed before the refresh, so rebinding sees the new count and the
                // one-item rule is applied again to the remaining rows.
                Selectable item = items.remove(position);
                if(removeListener!=null)
                    removeListener.onItemRemoved(item);

                notifyDataSetChanged();
            }
        }

    }

}
