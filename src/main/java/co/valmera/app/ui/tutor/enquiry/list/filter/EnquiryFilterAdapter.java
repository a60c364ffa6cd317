/*
 * Drives one section of the enquiry filter screen. Each adapter instance shows a single kind of
 * option, fixed by the viewType given at construction. That number chooses the row layout, the
 * model class each item is cast to, and how selection behaves. Selection is stored on the
 * Selectable items themselves. Rows restore it on bind, write it back when a checkbox, radio
 * button or follow-up row is toggled, and report the change through FilterCallback. Type 18 is a
 * single-choice list that can be emptied; the others are independent toggles. sortBySelected and
 * limited together give a collapsed view of selected options first, capped at five rows.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;

public class EnquiryFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One value for the whole adapter, not per row; the constructor and holder logic read it
     * instead of RecyclerView's per-position view type.
     */
    public int viewType;
    public Context context;
    public FilterCallback listener;
    /**
     * The list is held by reference, so sortBySelected reorders the caller's list and selection
     * changes are written into the caller's objects.
     */
    public ArrayList<? extends Selectable> items;
    /**
     * Only sortBySelected sets this; it starts false, so every item is shown until a collapse is
     * requested.
     */
    public boolean limited = false;
    // Set while binding so the radio listener does not refresh the whole list
    public boolean suppressNotify;

    public EnquiryFilterAdapter(Context context, ArrayList<? extends Selectable> items, int viewType, FilterCallback listener) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * With limited set, eight items give a count of 5 and three items give 3; rows past the fifth
     * stay in the list but are not shown.
     */
    @Override
    public int getItemCount() {
        // When limited, at most five items are shown
        if (!limited)
            return items.size();
        else
            return items.size() < 5 ? items.size() : 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switches on the adapter's fixed type, not the parameter, so every row of one adapter
        // gets the same holder class.
        switch (this.viewType) {
            case 12:
                View view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_new, parent, false);
                return new EnquiryFollowViewHolder(context, view);

            case 15:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            case 18:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            case 19:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            case 20:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            case 22:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            case 23:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            case 24:
                view = LayoutInflater.from(context).inflate(R.layout.item_enquiry_select, parent, false);
                return new EnquiryFilterViewHolder(context, view);

            // Any type outside 12, 15, 18, 19, 20, 22, 23 and 24 yields no holder.
            default:
                return null;
        }
    }

    public ArrayList<? extends Selectable> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the item to the model class its type expects, so the list must hold
        // only that class or the cast throws. Types 23 and 24 fall to the default branch.
        switch (viewType) {
            case 20:
                EnquiryFilterViewHolder viewHolder = (EnquiryFilterViewHolder) holder;
                NameId involvementData = (NameId) items.get(position);
                // A row with an empty name is hidden but still counted, so it still takes up a
                // position and can fill one of the five limited slots.
                if (!TextUtils.isEmpty(involvementData.getName())) {
                    viewHolder.tv_option.setText(involvementData.getName());
                    viewHolder.iv_option.setVisibility(View.GONE);
                    // The old listener is removed before restoring the checked state, so rebinding
                    // neither fires the callback nor writes back to the item.
                    viewHolder.cb_option_select.setOnCheckedChangeListener(null);
                    viewHolder.cb_option_select.setChecked(involvementData.isSelected());
                    // The lambda keeps the position from bind time. That holds because setItems,
                    // clearSelection and sortBySelected all rebind after changing the list.
                    viewHolder.cb_option_select.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        if (listener != null) {
                            listener.onOptionChecked(isChecked, "other");
                        }
                        items.get(position).setIsSelected(isChecked);
                    });
                    // The visibility is set explicitly in both branches, because a recycled row
                    // may have been hidden by an earlier item.
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
                break;

            case 15:
                viewHolder = (EnquiryFilterViewHolder) holder;
                // Status rows show a small dot in the status's own colour in place of a hidden
                // icon.
                EnquiryStatus statusData = (EnquiryStatus) items.get(position);
                viewHolder.tv_option.setText(statusData.getName());
                ViewGroup.LayoutParams params = viewHolder.iv_option.getLayoutParams();
                params.width = ImageLoader.dpToPx(15.0f);
                params.height = ImageLoader.dpToPx(15.0f);
                viewHolder.iv_option.setLayoutParams(params);
                viewHolder.iv_option.setImageDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_color_primary, context));
                // Color.parseColor throws IllegalArgumentException if the colour code cannot be
                // parsed.
                viewHolder.iv_option.setColorFilter(Color.parseColor(statusData.getColorCode()));
                // The listener is not detached here, so a state change during bind goes through
                // onCheckChangedFilter to the callback.
                viewHolder.cb_option_select.setChecked(statusData.isSelected());
                break;

            case 19:
                viewHolder = (EnquiryFilterViewHolder) holder;
                EnquiryDate leadData = (EnquiryDate) items.get(position);
                viewHolder.tv_option.setText(leadData.getName());
                params = viewHolder.iv_option.getLayoutParams();
                // Date rows in this type use a larger 25dp icon taken from the model, not the
                // fixed dot.
                params.width = ImageLoader.dpToPx(25.0f);
                params.height = ImageLoader.dpToPx(25.0f);
                viewHolder.iv_option.setLayoutParams(params);
                viewHolder.iv_option.setImageDrawable(ErrorLogger.getDrawable(leadData.getIcon(), context));
                viewHolder.cb_option_select.setChecked(leadData.isSelected());
                break;

            case 18:
                viewHolder = (EnquiryFilterViewHolder) holder;
                EnquiryDate enquiryDate = (EnquiryDate) items.get(position);
                viewHolder.tv_option.setText(enquiryDate.getName());
                ViewGroup.LayoutParams layoutParams = viewHolder.iv_option.getLayoutParams();
                layoutParams.width = ImageLoader.dpToPx(15.0f);
                layoutParams.height = ImageLoader.dpToPx(15.0f);
                viewHolder.iv_option.setLayoutParams(layoutParams);
                viewHolder.iv_option.setImageDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_color_primary, context));
                suppressNotify = true;
                viewHolder.rb_option_select.setOnCheckedChangeListener(null);
                viewHolder.rb_option_select.setChecked(enquiryDate.isSelected());
                suppressNotify = false;
                // Single choice: every item is cleared and then only this one takes the new state.
                // For example, with A selected, checking B leaves only B true, and the refresh
                // unchecks A's radio button on rebind.
                viewHolder.rb_option_select.setOnCheckedChangeListener((compoundButton, b) -> {
                    for (Selectable selectable : items)
                        selectable.setIsSelected(false);
                    items.get(position).setIsSelected(b);
                    // A full refresh is needed because other rows' radio buttons must change, and
                    // they are not reachable from this holder.
                    if (!suppressNotify) notifyDataSetChanged();
                    // The date filter is applied only on a check and only when the hosting context
                    // is the filter activity; unchecking just clears the items.
                    if (b && context instanceof EnquiryFilterActivity)
                        ((EnquiryFilterActivity) context).applyDateFilter(enquiryDate);

                    if (listener != null) {
                        listener.onOptionChecked(b, items.get(position).getItemName());
                    }
                });
                break;

            case 22:
                NameId classSubjectData = (NameId) items.get(position);
                if (!TextUtils.isEmpty(classSubjectData.getName())) {
                    viewHolder = (EnquiryFilterViewHolder) holder;
                    viewHolder.tv_option.setText(classSubjectData.getName());
                    viewHolder.iv_option.setVisibility(View.GONE);
                    viewHolder.cb_option_select.setOnCheckedChangeListener(null);
                    viewHolder.cb_option_select.setChecked(classSubjectData.isSelected());
                    // Unlike type 20, this branch reports through onClassSubjectChecked with a
                    // fixed type label instead of the item name.
                    viewHolder.cb_option_select.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        if (listener != null) {
                            listener.onClassSubjectChecked(isChecked, "class-subject");
                        }
                        items.get(position).setIsSelected(isChecked);
                    });
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
                break;

            case 12:
                EnquiryFollowViewHolder followHolder = (EnquiryFollowViewHolder) holder;
                EnquiryFollowup followupItemData = (EnquiryFollowup) items.get(position);

                followHolder.iv_option.setImageDrawable(ErrorLogger.getDrawable(followupItemData.getIcon(), context));
                followHolder.tv_option.setText(followupItemData.getItemName());
                // The row's initial colours follow the model: royal blue when selected, the
                // secondary text colour otherwise.
                int boundColor = ContextCompat.getColor(context, followupItemData.isSelected() ? R.color.royalblue : R.color.colorSecondaryText);
                followHolder.tv_option.setTextColor(boundColor);
                followHolder.iv_option.setColorFilter(boundColor);

                // Selection state lives on the model; colours follow that state on every bind and
                // switch between the unselected shade and royal blue on a tap.
                followHolder.rl_option.setOnClickListener(v -> {
                    if (followupItemData.isSelected()) {
                        followupItemData.setIsSelected(false);
                        followHolder.tv_option.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                        followHolder.iv_option.setColorFilter(ContextCompat.getColor(context, R.color.colorSecondaryText));
                        if (listener != null) {
                            listener.onOptionChecked(false, followupItemData.getItemName());
                        }
                    } else {
                        followupItemData.setIsSelected(true);
                        followHolder.tv_option.setTextColor(ContextCompat.getColor(context, R.color.royalblue));
                        followHolder.iv_option.setColorFilter(ContextCompat.getColor(context, R.color.royalblue));
                        if (listener != null) {
                            listener.onOptionChecked(true, followupItemData.getItemName());
                        }
                    }
                });
                break;

            // This branch covers types 23 and 24. It passes the adapter's type to the callback so
            // one listener can tell the sections apart.
            default:
                NameId optionData = (NameId) items.get(position);
                if (!TextUtils.isEmpty(optionData.getName())) {
                    viewHolder = (EnquiryFilterViewHolder) holder;
                    viewHolder.tv_option.setText(optionData.getName());
                    viewHolder.iv_option.setVisibility(View.GONE);
                    viewHolder.cb_option_select.setOnCheckedChangeListener(null);
                    viewHolder.cb_option_select.setChecked(optionData.isSelected());
                    viewHolder.cb_option_select.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        if (listener != null) {
                            // The item's name is passed as the id argument of the callback.
                            listener.onOptionCheckedForType(isChecked, viewType, items.get(position).getItemName());
                        }
                        items.get(position).setIsSelected(isChecked);
                    });
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Replaces the reference without copying and redraws every row; the limited flag is kept as it
     * was.
     */
    public void setItems(ArrayList<? extends Selectable> filterDataArray) {
        this.items = filterDataArray;
        notifyDataSetChanged();
    }


    /**
     * Row holder for every type except 12. It reads the enclosing adapter's viewType and items, so
     * it belongs to the adapter that created it.
     */
    public class EnquiryFilterViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_option)
        public CircularImageView iv_option;

        @BindView(R.id.tv_option)
        public TextView tv_option;

        @BindView(R.id.cb_option_select)
        public CheckBox cb_option_select;

        @BindView(R.id.rb_option_select)
        public RadioButton rb_option_select;

        @BindView(R.id.ll_option)
        public LinearLayout ll_option;

        public EnquiryFilterViewHolder(Context context, View itemView) {
            super(context, itemView);
            ButterKnife.bind(EnquiryFilterViewHolder.this, itemView);
            // Type 18 uses a radio button and hides the checkbox; every other type does the
            // opposite. Both live in the same layout.
            if (viewType == 18) {
                rb_option_select.setVisibility(View.VISIBLE);
                cb_option_select.setVisibility(View.GONE);
            } else {
                rb_option_select.setVisibility(View.GONE);
                cb_option_select.setVisibility(View.VISIBLE);
            }
        }

        /**
         * This runs only while the bound checkbox listener is in place, which is types 15 and 19.
         * The other checkbox types replace it during bind.
         */
        @OnCheckedChanged(R.id.cb_option_select)
        public void onCheckChangedFilter(CompoundButton compoundButton, boolean ischecked) {
            if (listener != null) {
                listener.onOptionChecked(ischecked, items.get(getAdapterPosition()).getItemName());
            }
            items.get(getAdapterPosition()).setIsSelected(ischecked);
        }

        /**
         * Tapping anywhere on the row forwards to the visible control, so the row and its button
         * act as one target.
         */
        @OnClick(R.id.ll_option)
        public void onSelectUnselectClicked() {
            if (viewType == 18) {
                // A RadioButton does not uncheck itself on click, so a selected row is unchecked
                // directly. Its listener then clears every item, leaving the list with no
                // selection.
                if (items.get(getAdapterPosition()).isSelected()) {
                    rb_option_select.setChecked(false);
                } else {
                    // For an unselected row, the click checks the radio button, and the type 18
                    // listener makes it the only selection.
                    rb_option_select.performClick();
                }
            } else {
                // The checkbox click toggles it, so the row's checkbox listener runs just as it
                // would for a direct tap.
                cb_option_select.performClick();
            }
        }
    }

    /**
     * Holder for type 12 follow-up rows; the adapter wires its container click during bind.
     */
    public class EnquiryFollowViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_option)
        public ImageView iv_option;

        @BindView(R.id.tv_option)
        public TextView tv_option;

        @BindView(R.id.rl_option)
        public RelativeLayout rl_option;

        public EnquiryFollowViewHolder(Context context, View itemView) {
            super(context, itemView);
            ButterKnife.bind(EnquiryFollowViewHolder.this, itemView);
        }
    }

    /**
     * Receives selection changes; each method serves different row types.
     */
    public interface FilterCallback {
        /**
         * Used by types 12, 15, 18 and 19, and by type 20 with the fixed name "other".
         */
        void onOptionChecked(boolean isChecked, String itemName);

        /**
         * Used only by type 22 rows.
         */
        void onClassSubjectChecked(boolean isChecked, String type);

        /**
         * Used by the default branch, which covers types 23 and 24, together with the adapter's
         * type.
         */
        void onOptionCheckedForType(boolean isChecked, int itemViewType, String id);
    }

    public void clearSelection() {
        // A null or empty list is left alone and causes no redraw.
        if (items != null && items.size() > 0) {
            for (Selectable item : items)
                item.setIsSelected(false);
            notifyDataSetChanged();
        }
    }

    /** Collapsed shows the first five rows, selected ones first; expanded shows all. */
    public void setCollapsed(boolean collapsed) {
        sortBySelected(collapsed);
    }

    /**
     * Sorts so selected items come first, then redraws. Collections.sort is stable, so [A off, B
     * on, C off, D on] becomes [B, D, A, C]. With limited true, only the first five of that order
     * are shown.
     */
    public void sortBySelected(boolean limited) {
        this.limited = limited;
        // The arguments are reversed, obj2 before obj1, so true sorts ahead of false.
        Collections.sort(items, (obj1, obj2) -> Boolean.compare(obj2.isSelected(), obj1.isSelected()));
        notifyDataSetChanged();
    }
}
