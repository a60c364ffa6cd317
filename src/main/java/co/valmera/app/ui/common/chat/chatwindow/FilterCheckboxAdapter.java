/*
 * Shows a list of user types as checkbox rows, optionally capped at five, and tracks which are
 * selected in a map keyed by user type id. Binding reads each row's check state from that map.
 * When the selection checker allows it, a tap on a row's root layout adds or removes the map
 * entry, reports the change to the listener with the adapter's itemType, and then rebinds that
 * row. setSelectedUserTypes swaps in a caller's map and redraws every row, and later taps change
 * that same map.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.chatV2.filters.UserType;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterCheckboxAdapter extends RecyclerView.Adapter<FilterCheckboxAdapter.MainViewHolder> {

    public final Context context;
    public List<UserType> userTypes;
    public final List<UserType> selectableUserTypes = new ArrayList<>();
    /**
     * The map is keyed by UserType id, so the check state follows the id and not the row position.
     */
    public HashMap<Integer, UserType> selectedUserTypes = new HashMap<>();
    /**
     * This value is passed back unchanged in every onItemChecked call.
     */
    public final int itemType;
    public final boolean showAll;

    public final OnItemCheckedListener checkListener;
    public SelectionEnabledChecker selectionChecker;

    public FilterCheckboxAdapter(Context context, List<UserType> userTypes, int itemType, boolean showAll, OnItemCheckedListener checkListener, SelectionEnabledChecker selectionChecker){
        this.context = context;
        this.userTypes = userTypes;
        this.itemType = itemType;
        this.showAll = showAll;
        this.selectionChecker = selectionChecker;
        this.checkListener = checkListener;

        selectableUserTypes.addAll(userTypes);
    }

    @Override
    public int getItemCount() {
        // Example: with 8 user types, showAll true gives 8 rows and false gives 5; with 3 types
        // both give 3.
        if(showAll){
            return userTypes.size();
        } else {
            // collapsed list shows at most five entries
            return Math.min(userTypes.size(), 5);
        }
    }

    @Override
    public void onBindViewHolder(FilterCheckboxAdapter.MainViewHolder holder, int position) {
        holder.filterName.setText(userTypes.get(position).getName());
        // A row is checked exactly when its id is present in selectedUserTypes.
        holder.filterCheckBox.setChecked(selectedUserTypes.get(userTypes.get(position).getId()) != null);
    }

    @Override
    public FilterCheckboxAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_checkbox, parent, false);
        return new FilterCheckboxAdapter.MainViewHolder(view);
    }

    public void setSelectedUserTypes(HashMap<Integer, UserType> selectedUserTypes){
        // Keeps the caller's map itself, not a copy, so later row taps put into and remove from
        // that same map.
        this.selectedUserTypes = selectedUserTypes;

        notifyDataSetChanged();
    }

    public interface SelectionEnabledChecker{
        boolean isSelectionEnabled();
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, int itemType, boolean isChecked);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_ll)
        public LinearLayout root_ll;

        @BindView(R.id.filter_name)
        public TextView filterName;

        @BindView(R.id.filter_checkbox)
        public CheckBox filterCheckBox;

        public MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            root_ll.setOnClickListener(v -> {
                // When the checker returns false the tap is ignored entirely: no map change, no
                // callback and no rebind.
                if(selectionChecker.isSelectionEnabled()) {
                    // The toggle direction comes from the checkbox as currently drawn, which
                    // onBindViewHolder set from the map.
                    if(filterCheckBox.isChecked() ) {
                        selectedUserTypes.remove(userTypes.get(getAdapterPosition()).getId());
                        checkListener.onItemChecked(getAdapterPosition(), itemType, false);
                    } else {
                        selectedUserTypes.put(userTypes.get(getAdapterPosition()).getId(), userTypes.get(getAdapterPosition()));
                        checkListener.onItemChecked(getAdapterPosition(), itemType, true);
                    }

                    // Rebinding the row after the listener call redraws its checkbox from the
                    // updated map.
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }
}
