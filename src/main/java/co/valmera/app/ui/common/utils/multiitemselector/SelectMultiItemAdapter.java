/*
 * Backs a RecyclerView list in which the user ticks several Selectable items, with text search and
 * an optional student contact sheet. Two lists are kept: filteredItems holds the full data set and
 * items holds the rows currently shown, and the filter rebuilds items from filteredItems.
 * Selection lives both in each item's flag and in selectedMap, which is keyed by item id. Binding,
 * row taps, selectAll and deselectAll keep the flag and the map in step and report changes to
 * itemSelectionListener. When mobile numbers are enabled, rows show a phone line that opens a
 * bottom sheet of student details, from which a dial or email intent can be started.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

public class SelectMultiItemAdapter extends RecyclerView.Adapter<SelectMultiItemAdapter.SelectItemViewHolder> implements Filterable {

    /**
     * Rows currently shown. The filter replaces this list with its results, so it may be a subset
     * of filteredItems.
     */
    public ArrayList<Selectable> items;
    /**
     * Full data set that each search runs over. It starts as the same list object as items.
     */
    public ArrayList<Selectable> filteredItems;
    public Context context;
    public FilterResultListener filterListener = null;
    public boolean showMobileNumbers = false;
    /**
     * Selected items keyed by getItemId, so an item counts once however often it is selected. The
     * map is not touched by filtering, so items hidden by a search stay selected.
     */
    public ArrayMap<String, Selectable> selectedMap;
    public ItemSelectionListener itemSelectionListener;
    /**
     * Item that is always drawn as selected and whose row ignores taps; it is matched by id.
     */
    public Selectable lockedItem;

    /**
     * With hasPreSelection, items already flagged are copied into selectedMap; otherwise the map
     * starts empty even if some flags are set. For example, 5 items with 2 flagged and
     * hasPreSelection true give a map of 2 entries.
     */
    public SelectMultiItemAdapter(Context context, boolean hasPreSelection, ArrayList<Selectable> items, FilterResultListener mFilterListener) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
        this.selectedMap = new ArrayMap<>();
        this.filterListener = mFilterListener;
        if (hasPreSelection) {
            for (Selectable eachItem : items) {
                if (eachItem.isSelected()) {
                    selectedMap.put(eachItem.getItemId(), eachItem);
                }
            }
        }
    }

    /**
     * Same as the other constructor, but with no filter listener.
     */
    public SelectMultiItemAdapter(Context context, boolean hasPreSelection, ArrayList<Selectable> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
        this.selectedMap = new ArrayMap<>();
        if (hasPreSelection) {
            for (Selectable eachItem : items) {
                if (eachItem.isSelected()) {
                    selectedMap.put(eachItem.getItemId(), eachItem);
                }
            }
        }
    }

    //custom search param
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Selectable> filteredResults = new ArrayList<>();
                if (filteredItems == null) {
                    filteredItems = SelectMultiItemAdapter.this.items;
                }

                // A null query leaves values null, and publishResults then keeps the current rows
                // unchanged.
                if (constraint != null) {
                    if (filteredItems != null && filteredItems.size() > 0) {
                        for (Selectable selectable : filteredItems) {
                            if (StringUtils.matchesQuery(selectable.getItemName(), String.valueOf(constraint))) {
                                filteredResults.add(selectable);
                            }
                        }
                    }
                    // When nothing matches, an empty list is still published, which clears the
                    // shown rows.
                    filterResults.values = filteredResults;
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering off the main thread and this method on it, so items
                // is swapped and the rows are refreshed only here.
                if (results.values != null) {
                    items = (ArrayList<Selectable>) results.values;
                    notifyDataSetChanged();

                    if (filterListener != null) {
                        filterListener.onFilterResultsPublished();
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, so after a search it reflects only the matches.
        return items.size();
    }

    public void enableMobileNumbers() {
        showMobileNumbers = true;
    }

    /**
     * Acts only on the shown rows. With 10 items and a search leaving 3, only those 3 become
     * selected. Items already selected are skipped, so the listener hears only about real changes.
     */
    public void selectAll() {
        for (Selectable eachItem : items) {
            if (!eachItem.isSelected()) {
                eachItem.setIsSelected(true);
                if (!selectedMap.containsKey(eachItem.getItemId())) {
                    selectedMap.put(eachItem.getItemId(), eachItem);
                }
                if (itemSelectionListener != null) {
                    itemSelectionListener.onItemSelected(eachItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of selectAll: it unselects only the shown rows, removes them from selectedMap and
     * tells the listener about each one.
     */
    public void deselectAll() {
        for (Selectable eachItem : items) {
            if (eachItem.isSelected()) {
                eachItem.setIsSelected(false);
                if (selectedMap.containsKey(eachItem.getItemId())) {
                    selectedMap.remove(eachItem.getItemId());
                }
                if (itemSelectionListener != null) {
                    itemSelectionListener.onItemDeselected(eachItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Selectable> getSelectedItems() {
        // Builds a new list from selectedMap, so it includes selected items hidden by the current
        // search.
        return new ArrayList<>(selectedMap.values());
    }

    public ArrayList<Selectable> getFilteredItems() {
        return filteredItems;
    }

    /**
     * Walks the full list by each item's flag rather than selectedMap, and casts each selected
     * item, so every selected item must be a StudentBaseModel.
     */
    public ArrayList<StudentBaseModel> getSelectedStudents() {
        ArrayList<StudentBaseModel> selectedItems = new ArrayList<>();
        for (Selectable eachItem : filteredItems) {
            if (eachItem.isSelected()) {
                selectedItems.add((StudentBaseModel) eachItem);
            }
        }
        return selectedItems;
    }

    /**
     * Judges only the shown rows. An empty list counts as not all selected, as after a search with
     * no matches.
     */
    public boolean isAllSelected() {
        if (items.size() == 0) {
            return false;
        } else {
            for (Selectable eachItem : items) {
                if (!eachItem.isSelected()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_single, parent, false);
        return new SelectItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {

        Selectable item = items.get(position);
        holder.tv_name.setText(item.getItemName());

        // When the map has entries it overrides the item's own flag, so items missing from the map
        // lose their flag. When the map is empty, the item's flag is kept as it is.
        if (selectedMap != null && selectedMap.size() > 0) {
            item.setIsSelected(selectedMap.containsKey(item.getItemId()));
        }

        // The locked item is drawn selected and its indicator disabled, whatever its flag says.
        if (lockedItem != null && item.getItemId().equals(lockedItem.getItemId())) {
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            holder.rl_selected.setEnabled(false);
        } else {
            if (items.get(position).isSelected()) {
                holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            } else {
                holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
            }
            holder.rl_selected.setEnabled(true);
        }

        // The phone row is shown only when enabled, and the cast then requires each row to be a
        // StudentBaseModel.
        if (showMobileNumbers) {
            holder.ll_student_phone.setVisibility(View.VISIBLE);
            holder.tv_student_list_mobile_no.setText(((StudentBaseModel) item).getMobile());
        }

        holder.ll_select_item_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the locked item change nothing.
                if (lockedItem != null && item.getItemId().equals(lockedItem.getItemId())) {
                    return;
                }
                // isSelected holds the state before the tap, so the true branch below handles an
                // unselect and the else branch handles a select.
                boolean isSelected = item.isSelected();
                item.setIsSelected(!isSelected);
                if (itemSelectionListener != null) {
                    // onItemCheckChanged receives the new state, before the more specific selected
                    // or deselected call.
                    itemSelectionListener.onItemCheckChanged(item, item.isSelected());
                }
                if (isSelected) {
                    holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
                    if (itemSelectionListener != null) {
                        itemSelectionListener.onItemDeselected(item);
                    }
                    if (selectedMap.containsKey(item.getItemId())) {
                        selectedMap.remove(item.getItemId());
                    }
                } else {
                    holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
                    if (itemSelectionListener != null) {
                        itemSelectionListener.onItemSelected(item);
                    }
                    if (!selectedMap.containsKey(item.getItemId())) {
                        selectedMap.put(item.getItemId(), item);
                    }
                }
                // Rebinds every row. selectedMap is already updated at this point, so the bind
                // step keeps each flag consistent with it.
                notifyDataSetChanged();
            }
        });

        holder.ll_student_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStudentDetails((StudentBaseModel) item);
            }
        });


    }

    public class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_name)
        public TextView tv_name;

        @BindView(R.id.rl_selected)
        public RelativeLayout rl_selected;

        @BindView(R.id.ll_student_phone)
        public LinearLayout ll_student_phone;

        @BindView(R.id.tv_student_list_mobile_no)
        public TextView tv_student_list_mobile_no;

        @BindView(R.id.ll_select_item_top)
        public LinearLayout ll_select_item_top;


        public SelectItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPos = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the holder has no current place in the
            // data, and the tap is ignored then.
            if (adapterPos == RecyclerView.NO_POSITION) return;
            Selectable eachItem = items.get(adapterPos);
        }
    }


    public void setItemSelectionListener(ItemSelectionListener itemSelectionListener) {
        this.itemSelectionListener = itemSelectionListener;
    }

    /**
     * Changes selectedMap only. The item's flag and the shown rows stay as they are until the next
     * bind.
     */
    public void addSelectedItem(Selectable item) {
        selectedMap.put(item.getItemId(), item);
    }

    /**
     * Copies the new items into the existing list objects, clearing each one first, so both lists
     * end up holding the new items. selectedMap is left untouched.
     */
    public void updateItems(ArrayList<? extends Selectable> items) {
        this.items.clear();
        this.items.addAll(items);
        if (this.filteredItems != null) {
            this.filteredItems.clear();
            this.filteredItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new map keyed by id, in which a later duplicate id replaces an earlier one. An
     * empty input leaves the current map in place rather than clearing it.
     */
    public void replaceSelectedMap(ArrayList<Selectable> selectedItems) {
        ArrayMap<String, Selectable> tempSelectedMap = new ArrayMap<>();
        for (Selectable eachSelectable : selectedItems) {
            tempSelectedMap.put(eachSelectable.getItemId(), eachSelectable);
        }

        if (tempSelectedMap.size() > 0) {
            selectedMap = tempSelectedMap;
        }
    }

    /**
     * Builds and shows a bottom sheet for one student. The phone and email lines become tappable
     * only when those values are not empty.
     */
    public final void showStudentDetails(final StudentBaseModel student) {
        Analytics.logEvent(context, "Fee Record Student details click");
        final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View bottomSheetLayout = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_student_details, null);

        CircularImageView studentIV = bottomSheetLayout.findViewById(R.id.iv_sheet_student);
        TextView studentPhoneTV = bottomSheetLayout.findViewById(R.id.tv_sheet_student_mobile);
        TextView studentNameTV = bottomSheetLayout.findViewById(R.id.tv_sheet_student_name);
        TextView studentEmailTV = bottomSheetLayout.findViewById(R.id.tv_sheet_student_email);
        TextView studentBatchesTV = bottomSheetLayout.findViewById(R.id.tv_sheet_student_batch);
        TextView doneTV = bottomSheetLayout.findViewById(R.id.tv_sheet_done);

        ImageLoader.loadImage(studentIV, null, student.getName());
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(student.getMobile())) {
            studentPhoneTV.setText(student.getMobile());
            studentPhoneTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialNumber(student.getMobile());
                }
            });
        }

        if (!TextUtils.isEmpty(student.getEmail())) {
            studentEmailTV.setTextColor(context.getResources().getColor(R.color.royalblue));
            studentEmailTV.setText(student.getEmail());
            studentEmailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emailStudent(student);
                }
            });
        } else {
            // Without an email, the line shows placeholder text and gets no click handler.
            studentEmailTV.setText("Email not available");
        }

        studentNameTV.setText(student.getName());
        // A null batch value shows placeholder text instead.
        if (student.getBatchData() != null) {
            studentBatchesTV.setText(student.getBatchData());
        } else {
            studentBatchesTV.setText("No batches found");
        }

        dialog.setContentView(bottomSheetLayout);
        dialog.show();
    }

    public final void dialNumber(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        context.startActivity(dialIntent);
    }

    public void emailStudent(StudentBaseModel item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The intent is limited to one mail app package. If no activity in that package resolves
        // it, a toast is shown instead.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{item.getEmail()});
        intent.setPackage("com.google.android.gm");
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            Toast.makeText(context, "Gmail App is not installed", Toast.LENGTH_SHORT).show();
    }


    /**
     * 0 - deselectAll
     * 1 - selectAll
     */
    public void selectAllOrNone(int typeForSelection) {
        // Only 1 selects all; any other value, such as 2, deselects all.
        if (typeForSelection == 1) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    /**
     * Callbacks for selection changes made by row taps, selectAll and deselectAll.
     */
    public interface ItemSelectionListener {
        void onItemCheckChanged(Selectable eachItem, boolean isChecked);

        void onItemSelected(Selectable eachItem);

        void onItemDeselected(Selectable eachItem);
    }

    /**
     * Called after new search results are on screen. It is not called for a null query.
     */
    public interface FilterResultListener {
        void onFilterResultsPublished();
    }
}
