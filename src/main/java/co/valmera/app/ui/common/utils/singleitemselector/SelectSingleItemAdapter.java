/*
 * Shows a list of Selectable items in which one can be chosen, and tracks the choice by item id
 * rather than by position, so it survives filtering and list updates. Two lists are kept: allItems
 * is the source for filtering and selection lookup, and displayedItems backs the rows. Both start
 * as the same list object the caller passed in. A row tap stores the id, tells the
 * ItemSelectListener and redraws every row, while filtering swaps displayedItems for a new list
 * and reports whether it is empty. Flags set before the first row is created choose the topic or
 * fee-structure row variant.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

/**
 * A selection list with single item selection functionality.
 * The list can be filtered by item name; an optional listener is told when the filtered list is empty.
 */

public class SelectSingleItemAdapter extends RecyclerView.Adapter<SelectSingleItemAdapter.SelectItemViewHolder> implements Filterable {

    public Context context;
    /**
     * Unfiltered list, used as the filter source and by getSelectedItem. It is the same object as
     * displayedItems until a filter result replaces displayedItems.
     */
    public ArrayList<Selectable> allItems;
    public ArrayList<Selectable> displayedItems;
    /**
     * Id of the chosen item, or null when nothing is chosen. It is compared with equals, so
     * several items with equal ids would all show as selected.
     */
    public String selectedId;
    public ItemSelectListener itemSelectListener;
    public PreviewListener previewListener;
    /**
     * Chooses the row layout, enables the preview and assigned-date display, and makes the bind
     * code cast items to Topic. The holder constructor reads it, so it must be set before the
     * RecyclerView creates rows.
     */
    public boolean isTestSelection;
    public EmptyStateListener emptyStateListener;
    /**
     * When true, the bind code casts every item to FeeStructure and fills in the amount and
     * easy-EMI parts.
     */
    public boolean isFeeStructure;


    public void setTestSelection(boolean testSelection) {
        this.isTestSelection = testSelection;
    }

    public void setFeeStructure(boolean feeStructure) {
        isFeeStructure = feeStructure;
    }

    public interface ItemSelectListener {
        void onItemSelected(String selectedId);
    }

    public interface PreviewListener {
        void onPreview(Topic topic);
    }

    public interface EmptyStateListener {
        void onEmpty();

        void onNotEmpty();
    }

    /**
     * Without an empty-state listener, filtering changes the rows but reports nothing about an
     * empty result.
     */
    public SelectSingleItemAdapter(Context context, ArrayList<Selectable> displayedItems, boolean showAssign) {
        this.context = context;
        this.displayedItems = displayedItems;
        this.allItems = displayedItems;
    }

    public SelectSingleItemAdapter(Context context, ArrayList<Selectable> items, boolean showAssign, EmptyStateListener emptyStateListener) {
        this.context = context;
        this.displayedItems = items;
        this.allItems = items;
        this.emptyStateListener = emptyStateListener;
    }

    /**
     * Redraws all rows because the newly chosen row and the previously chosen one may be anywhere
     * in the list. A null item throws when its id is read.
     */
    public void setSelectedItem(Selectable item) {
        this.selectedId = item.getItemId();
        notifyDataSetChanged();
    }

    /**
     * Searches allItems, so a selection hidden by the current filter is still returned. Returns
     * null when selectedId is null or matches no item.
     */
    public Selectable getSelectedItem() {
        for (Selectable item : allItems) {
            if (item.getItemId().equals(this.selectedId)) {
                return item;
            }
        }
        return null;
    }

    public void clearSelection() {
        this.selectedId = null;
        notifyDataSetChanged();
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * Copies the elements into the existing lists instead of replacing them, so a caller holding
     * the same list object sees the new contents.
     */
    public void updateItems(ArrayList<? extends Selectable> items) {
        this.displayedItems.clear();
        this.displayedItems.addAll(items);

        if (this.allItems != null) {
            this.allItems.clear();
            this.allItems.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Restores the unfiltered list after a search is cleared. No filter runs here, so the
     * empty-state listener is not called.
     */
    public void showAllItems() {
        this.displayedItems = allItems;
        notifyDataSetChanged();
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Test selection uses the topic layout, which carries the preview and assigned-date views.
        if (isTestSelection) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_select_single_topic, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_select_single, parent, false);
        }

        return new SelectItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        holder.tv_name.setText(displayedItems.get(position).getItemName());

        // Rows are recycled, so each branch sets the background and the assigned-date visibility
        // again rather than relying on earlier state.
        if (selectedId != null && selectedId.equals(displayedItems.get(position).getItemId())) {
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            // The assigned-date views are optional in the binding and may be absent from the
            // inflated layout.
            if (holder.tv_assign_flag != null && holder.linearLayout != null) {
                // The date is shown only for a selected topic whose getIsAssigned is 1 and whose
                // creation date is non-empty. It is converted between two date formats taken from
                // string resources.
                if (isTestSelection && ((Topic) displayedItems.get(position)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) displayedItems.get(position)).getCreatedAt())) {
                    String date = "This test has been assigned before on " + StringUtils.convertDateFormat(((Topic) displayedItems.get(position)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_yy));
                    holder.tv_assign_flag.setText(date);
                    holder.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (holder.linearLayout != null)
                holder.linearLayout.setVisibility(View.GONE);
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
        }

        // Example: a FeeStructure with amount 5000 and three instalments renders as the rupee
        // symbol followed by "5000/- in 3 instalment".
        if (isFeeStructure) {
            FeeStructure feeStructure = (FeeStructure) displayedItems.get(position);
            holder.amountAndEmiText.setText(String.format(Locale.getDefault(), "%s %s/- in %d instalment",
                    holder.itemView.getContext().getString(R.string.rupee_symbol),
                    feeStructure.getAmount(), feeStructure.getInstalments().size()));
            holder.feeDescriptionLayout.setVisibility(View.VISIBLE);
            if (feeStructure.getEzEMIAllowed() == Analytics.YesNo.YES.getValue()) {
                holder.ezCreditLayout.setVisibility(View.VISIBLE);
            } else {
                holder.ezCreditLayout.setVisibility(View.GONE);
            }
        } else if (!isTestSelection) {
            holder.feeDescriptionLayout.setVisibility(View.GONE);
            holder.ezCreditLayout.setVisibility(View.GONE);
        }

        // The preview text is always visible on topic rows. Its colour shows whether a preview URL
        // exists, and the click handler checks that again.
        if (isTestSelection) {
            holder.tv_preview.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(((Topic) displayedItems.get(position)).getPreviewUrl()))
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.link));
            else
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            // Returning here keeps the preview visible; all other rows fall through and hide it.
            return;
        }
        holder.tv_preview.setVisibility(View.GONE);
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread. A new Filter is built on each call.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Selectable> filteredList = new ArrayList<>();

                // Falls back to the displayed list when allItems was never set.
                if (allItems == null) {
                    allItems = displayedItems;
                }

                // A null constraint leaves results.values null, and publishResults treats that as
                // no change.
                if (constraint != null) {
                    if ((allItems != null) && (allItems.size() > 0)) {
                        for (Selectable item : allItems) {
                            if (StringUtils.matchesQuery(item.getItemName(), String.valueOf(constraint))) {
                                filteredList.add(item);
                            }
                        }
                    }

                    results.values = filteredList;
                }

                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list replaces displayedItems by reference and allItems is left
                // untouched, so the next query still searches every item.
                if (results.values != null) {
                    displayedItems = (ArrayList<Selectable>) results.values;

                    if (emptyStateListener != null) {
                        // An empty match list calls onEmpty, so the host can show its no-items
                        // text.
                        if (displayedItems.size() < 1) {
                            emptyStateListener.onEmpty();
                        } else {
                            emptyStateListener.onNotEmpty();
                        }
                    }

                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    /**
     * Inner class that reads the adapter's context, isTestSelection, selectedId and listeners
     * directly.
     */
    public class SelectItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_name)
        public TextView tv_name;

        @BindView(R.id.rl_selected)
        public RelativeLayout rl_selected;

        @BindView(R.id.tv_preview)
        public TextView tv_preview;

        @BindView(R.id.tv_assign_flag)
        public TextView tv_assign_flag;

        @BindView(R.id.ll_assignFlag)
        public LinearLayout linearLayout;

        /**
         * Looked up by hand only for non-topic layouts; they stay null on topic rows.
         */
        public TextView amountAndEmiText;
        public LinearLayout feeDescriptionLayout;
        public LinearLayout ezCreditLayout;

        public SelectItemViewHolder(View itemView) {
            super(context, itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            if (!isTestSelection) {
                tv_preview.setVisibility(View.GONE);
            }

            if (!isTestSelection) {
                amountAndEmiText = itemView.findViewById(R.id.tvStructureAmountAndEmi);
                feeDescriptionLayout = itemView.findViewById(R.id.llFeeStructureDescription);
                ezCreditLayout = itemView.findViewById(R.id.llEzCreditAvailable);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or a data
            // change is pending, so taps at that moment are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Colours this row at once. The full redraw at the end then greys the previously
                // selected row.
                rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
                selectedId = displayedItems.get(position).getItemId();
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(selectedId);
                }

                if (linearLayout != null && tv_assign_flag != null) {
                    if (selectedId != null && selectedId.equals(displayedItems.get(position).getItemId())) {
                        if (isTestSelection && ((Topic) displayedItems.get(position)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) displayedItems.get(position)).getCreatedAt())) {
                            String date = "This test has been assigned before on " + StringUtils.convertDateFormat(((Topic) displayedItems.get(position)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_year));
                            tv_assign_flag.setText(date);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
                notifyDataSetChanged();
            }
        }

        @OnClick(R.id.tv_preview)
        public void onPreviewClicked() {
            // Ignores the tap when no preview listener is set or the row has no position.
            if (previewListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The cast assumes a topic row, the only case in which the preview text is visible.
            Topic topic = (Topic) displayedItems.get(getAdapterPosition());
            if (!TextUtils.isEmpty(topic.getPreviewUrl())) {
                previewListener.onPreview(topic);
            } else {
                // Without a preview URL the user gets a message instead of a callback.
                showMessage("Test preview not available !!");
            }
        }
    }
}
