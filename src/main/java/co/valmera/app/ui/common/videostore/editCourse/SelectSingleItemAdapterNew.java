/*
 * Shows Selectable items in a RecyclerView, lets the user pick one, stores the picked id and
 * passes it to a SelectionListener, and filters the rows by name. Two lists are kept: items is
 * what rows display and index into, and filteredItems is the full set the filter searches. The
 * constructor points both at the same list, and each published filter result replaces items. In
 * topic mode every item is treated as a Topic: rows use a topic layout with a preview link that
 * calls TopicPreviewListener, and a selected topic that was assigned before shows its assignment
 * date. Selection is stored as an id, so it survives filtering and is redrawn on every bind.
 */
package co.valmera.app.ui.common.videostore.editCourse;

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

import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.StringUtils;

public class SelectSingleItemAdapterNew extends RecyclerView.Adapter<SelectSingleItemAdapterNew.SelectItemViewHolder> implements Filterable {

    private Context context;
    /**
     * The source list that getFilter searches; it is only reassigned, to items, when it is null.
     */
    private ArrayList<Selectable> filteredItems;
    /**
     * Rows that are displayed and counted; positions from onBindViewHolder and getAdapterPosition
     * index into this list.
     */
    private ArrayList<Selectable> items;
    /**
     * Null until the first tap; each bind compares it by equals with the row's item id.
     */
    private String selectedItemId;
    /**
     * Fixed at construction; the choice of layout, the preview visibility and every cast to Topic
     * depend on it.
     */
    private boolean isTopicMode;
    private SelectSingleItemAdapterNew.SelectionListener selectionListener;
    /**
     * Public and not set by the constructor; assign it directly to learn whether a filter result
     * is empty.
     */
    public EmptyStateListener emptyStateListener;
    private SelectSingleItemAdapterNew.TopicPreviewListener previewListener;


    public interface SelectionListener {
        void onSelected(String itemId);
    }

    public interface EmptyStateListener {
        void onEmpty();

        void onNotEmpty();
    }

    public SelectSingleItemAdapterNew(Context context, ArrayList<? extends Selectable> items, Boolean isTopicMode, SelectSingleItemAdapterNew.SelectionListener listener) {
        this.context = context;
        // The unchecked cast shares the caller's list without copying it, so both fields start as
        // the same object.
        this.items = (ArrayList<Selectable>) items;
        this.filteredItems = (ArrayList<Selectable>) items;
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        this.isTopicMode = isTopicMode;
        this.selectionListener = listener;
    }

    public void setPreviewListener(SelectSingleItemAdapterNew.TopicPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public class SelectItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.rl_selected)
        RelativeLayout rl_selected;
        @BindView(R.id.tv_preview)
        TextView tv_preview;
        @BindView(R.id.tv_assign_flag)
        TextView tv_assign_flag;
        @BindView(R.id.ll_assignFlag)
        LinearLayout linearLayout;

        SelectItemViewHolder(View itemView) {
            super(context, itemView);
            // Must run before tv_preview is used below; it fills the fields through the generated
            // binding and throws if a required view is missing.
            ButterKnife.bind(this, itemView);
            // The whole row is the selection target, separate from the preview link, which has its
            // own listener.
            itemView.setOnClickListener(this);
            if (!isTopicMode) {
                tv_preview.setVisibility(View.GONE);
            }

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the holder has no current adapter position, for
            // example while it is being removed, and the tap is then ignored.
            int pos = getAdapterPosition();
            if (pos != -1) {
                // Paints this row at once; the notifyDataSetChanged below then rebinds every row,
                // so the previously selected row goes back to the outline.
                rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
                selectedItemId = items.get(pos).getItemId();
                if (selectionListener != null) {
                    selectionListener.onSelected(selectedItemId);
                }
                // Needs both optional views, which only some layouts have; because selectedItemId
                // was just read from this same row, the id check passes whenever that id is not
                // null.
                if (linearLayout != null && tv_assign_flag != null)
                    if (selectedItemId != null && selectedItemId.equals(items.get(pos).getItemId())) {
                        // Example: a Topic with isAssigned 1 and a non-empty createdAt gets the
                        // note; isAssigned 0 or an empty createdAt leaves the container as it was
                        // until the rebind.
                        if (isTopicMode && ((Topic) items.get(pos)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) items.get(pos)).getCreatedAt())) {
                            tv_assign_flag.setText("This test has been assigned before on " + StringUtils.convertDateFormat(((Topic) items.get(pos)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_year)));
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                notifyDataSetChanged();
            }
        }

        @OnClick(R.id.tv_preview)
        void onPreviewClicked() {
            // Does nothing when no listener is set or the position is stale; the cast assumes
            // topic mode, the only mode in which the link is visible.
            if (previewListener != null && getAdapterPosition() != -1) {
                Topic item = (Topic) items.get(getAdapterPosition());
                if (!TextUtils.isEmpty(item.getPreviewUrl())) {
                    previewListener.onPreview(item);
                } else {
                    // When the topic has no preview URL, the user gets a message instead of the
                    // callback.
                    showMessage("Test preview not available !!");
                }
            }
        }
    }

    @Override
    public SelectSingleItemAdapterNew.SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout chosen here decides whether the optional assigned-flag views exist in the
        // row.
        if (isTopicMode)
            view = LayoutInflater.from(context).inflate(R.layout.item_select_single_topic, parent, false);
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_single_new, parent, false);

        }
        return new SelectSingleItemAdapterNew.SelectItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SelectSingleItemAdapterNew.SelectItemViewHolder holder, int position) {
        holder.tv_name.setText(items.get(position).getItemName());
        // Matching by id rather than by position keeps the mark on the right item after filtering
        // moves it to another position.
        if (selectedItemId != null && selectedItemId.equals(items.get(position).getItemId())) {
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            // Both branches set the circle and the flag visibility, because a recycled holder
            // still shows the state of its previous item.
            if (holder.tv_assign_flag != null && holder.linearLayout != null)
                if (isTopicMode && ((Topic) items.get(position)).getIsAssigned() == 1 && !TextUtils.isEmpty(((Topic) items.get(position)).getCreatedAt())) {
                    holder.tv_assign_flag.setText("This test has been assigned before on " + StringUtils.convertDateFormat(((Topic) items.get(position)).getCreatedAt(), context.getString(R.string.valmera_date_format), context.getString(R.string.date_format_date_month_yy)));
                    holder.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }

        } else {
            if (holder.linearLayout != null)
                holder.linearLayout.setVisibility(View.GONE);
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
        }
        // The link colour shows whether a preview exists, but the link stays tappable; without a
        // URL, onPreviewClicked shows a message.
        if (isTopicMode) {
            holder.tv_preview.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(((Topic) items.get(position)).getPreviewUrl())) {
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.link));
            } else {
                holder.tv_preview.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            }
        } else {
            holder.tv_preview.setVisibility(View.GONE);
        }

    }

    /**
     * A new Filter is returned on each call. It matches item names against the query using
     * StringUtils.matchesQuery.
     */
    public Filter getFilter() {
        return new Filter() {
            // Android runs this on a worker thread and passes the result to publishResults on the
            // main thread, so the list that rows read is only swapped there.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // With a null constraint, values stays null and publishResults keeps the current
                // list.
                FilterResults results = new FilterResults();

                // Filtering always runs over the full list kept in filteredItems
                ArrayList<Selectable> filterList = new ArrayList<>();
                if (filteredItems == null)
                    filteredItems = items;

                if (constraint != null) {
                    if (filteredItems != null && filteredItems.size() > 0) {
                        for (Selectable itemSharableModel : filteredItems) {
                            // Each source item is tested once and in order, so the result keeps
                            // the source order.
                            if (StringUtils.matchesQuery(itemSharableModel.getItemName(), String.valueOf(constraint))) {
                                filterList.add(itemSharableModel);
                            }
                        }
                    }
                    results.values = filterList;

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results.values != null) {
                    // filteredItems still holds the full source, so a later, broader query can
                    // bring back items that this result dropped.
                    items = (ArrayList<Selectable>) results.values;
                    if (emptyStateListener != null) {
                        // Called after every published result, even one that matches the previous
                        // list.
                        if (items.size() < 1) {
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
        // Counts the displayed list, so it shrinks and grows with each published filter result.
        return items.size();
    }

    public interface TopicPreviewListener {
        void onPreview(Topic topic);
    }
}
