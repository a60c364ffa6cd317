/*
 * Shows one row per student with name, photo, rating and a present or absent choice, and narrows
 * the rows by a search query. filteredItems is what the RecyclerView shows and positions index
 * into, while allItems is the full set the filter searches; both hold the same AttendanceItem
 * objects, so a mark made on a filtered row also shows through getAllItems(). replaceItems() loads
 * both lists, the filter swaps in a result list, and binding and the radio buttons write each
 * student's present flag into the items. While editable is set, binding applies the shared
 * markAllAttendance choice to every row.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.ImageLoader;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> implements Filterable {

    public Context context;
    public OnItemClickListener listener;
    /**
     * Full data the search runs over. It is null until replaceItems() or the first filter run,
     * which falls back to filteredItems.
     */
    public ArrayList<AttendanceItem> allItems;
    /**
     * List the adapter shows; its size is getItemCount() and every position indexes into it. It
     * starts as the caller's list from the constructor and becomes a new list after each published
     * filter result.
     */
    public ArrayList<AttendanceItem> filteredItems;
    /**
     * Taken from the constructor's checkForAdmin argument and applied to both radio buttons of
     * each new holder.
     */
    public boolean clickable;
    /**
     * While true, binding overrides each student's own mark with the markAllAttendance setting; a
     * tap on either radio button sets it back to false.
     */
    public boolean       editable = false;

    public AttendanceAdapter(Context context, ArrayList<AttendanceItem> filteredItems, boolean checkForAdmin, OnItemClickListener listener) {
        this.context = context;
        this.filteredItems = filteredItems;
        this.listener = listener;
        this.clickable=checkForAdmin;
    }

    /**
     * The incoming items are copied into the existing lists rather than the list being kept, so
     * the list passed to the constructor, or the last filter result, is cleared and refilled in
     * place. Any active search result is thus replaced by the full new data.
     */
    public void replaceItems(ArrayList<AttendanceItem> filteredItems1) {

        filteredItems.clear();
        filteredItems.addAll(filteredItems1);

        if (allItems != null) {
            allItems.clear();
            allItems.addAll(filteredItems1);
        } else {
            allItems = new ArrayList<>();
            allItems.addAll(filteredItems1);
        }
        AttendanceAdapter.this.notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; the new mode applies as rows are next bound.
     */
    public void setEditable(boolean b)
    {
        editable = b;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttendanceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false));
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        AttendanceItem attendanceItem = filteredItems.get(position);
        holder.tv_student_name.setText(attendanceItem.getName());
        ImageLoader.loadImage(holder.iv_student_image, attendanceItem.getImageUrl(), attendanceItem.getName());
        // A null rating shows "Not updated" and hides the feedback icon. Otherwise a rating of 4
        // reads "(4 / 5)", with Locale.ENGLISH keeping the digits the same on every device, and
        // the icon shows only when feedback is set.
        if (attendanceItem.getRating() == null) {
            holder.tv_rating.setText("Not updated");
            holder.iv_feedback.setVisibility(View.GONE);
        } else {
            holder.tv_rating.setText(String.format(Locale.ENGLISH, "(%d / 5)", attendanceItem.getRating()));
            if (attendanceItem.getFeedback() == null) {
                holder.iv_feedback.setVisibility(View.GONE);
            } else {
                holder.iv_feedback.setVisibility(View.VISIBLE);
            }
        }

        // Every branch writes the present flag back into the item, so what the row shows and what
        // the item holds stay equal. In edit mode the item takes the markAllAttendance value
        // whatever its previous mark was.
        if(editable)
        {
            if(Analytics.markAllAttendance.getValue() == Analytics.YesNo.YES.getValue())
            {
                holder.radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, context));

                filteredItems.get(position).setIsPresent(Analytics.YesNo.YES.getValue());
                holder.radio_button_present.setChecked(true);
            }
            else {
                holder.radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));

                filteredItems.get(position).setIsPresent(Analytics.YesNo.NO.getValue());
                holder.radio_button_absent.setChecked(true);
            }
        }
        else{
            // Any value other than YES is shown and stored as NO.
            if (attendanceItem.getIsPresent() == Analytics.YesNo.YES.getValue()){
                holder.radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, context));

                filteredItems.get(position).setIsPresent(Analytics.YesNo.YES.getValue());
                holder.radio_button_present.setChecked(true);
            }
            else {
                holder.radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context));

                filteredItems.get(position).setIsPresent(Analytics.YesNo.NO.getValue());
                holder.radio_button_absent.setChecked(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // and only publishResults replaces filteredItems.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<AttendanceItem> searchList = new ArrayList<>();
                // Without a prior replaceItems(), the list first passed in becomes the search
                // source, so allItems and filteredItems point to one list until a result is
                // published.
                if (allItems == null) {
                    allItems = filteredItems;
                }
                // A null query leaves values null, which publishResults treats as no change. A
                // query that matches nothing yields an empty list and empties the view.
                if (charSequence != null) {
                    // An empty query is still passed to StringUtils.a for each name.
                    if (allItems != null && allItems.size() > 0) {
                        for (AttendanceItem item : allItems) {
                            if (StringUtils.matchesQuery(item.getName(), String.valueOf(charSequence))) {
                                searchList.add(item);
                            }
                        }
                    }
                    filterResults.values = searchList;
                }

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // values is only ever set to the ArrayList built in performFiltering, so this
                    // cast holds.
                    filteredItems = (ArrayList<AttendanceItem>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Inner class, so it can read the adapter's context, clickable flag, filteredItems and
     * listener.
     */
    public class AttendanceViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;

        @BindView(R.id.radio_group_attendance)
        public RadioGroup radio_group_attendance;

        @BindView(R.id.radio_button_absent)
        public RadioButton radio_button_absent;

        @BindView(R.id.radio_button_present)
        public RadioButton radio_button_present;

        @BindView(R.id.tv_rating)
        public TextView tv_rating;

        @BindView(R.id.iv_feedback)
        public ImageView iv_feedback;

        public AttendanceViewHolder(View itemView) {
            super(context, itemView);
            ButterKnife.bind(this, itemView);
            radio_button_present.setClickable(clickable);
            radio_button_absent.setClickable(clickable);
            // Each button sets its own value: present marks the student present, absent marks
            // them absent.
            radio_button_present.setOnClickListener(v -> {
                // getAdapterPosition() returns NO_POSITION while the row is being removed or laid
                // out again, and that value cannot be used as an index, so taps in that window are
                // ignored.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    AttendanceItem model = filteredItems.get(getAdapterPosition());
                    // Clearing editable ends mark-all mode for every row, so later binds show each
                    // item's own flag, including the one set by this tap.
                    editable = false;
                    if (model.getIsPresent() == Analytics.YesNo.YES.getValue()) {
                        radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, AttendanceAdapter.this.context));

                        filteredItems.get(getAdapterPosition()).setIsPresent(Analytics.YesNo.YES.getValue());
                        radio_button_present.setChecked(true);
                    } else {
                        radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_present_green_r17, AttendanceAdapter.this.context));

                        filteredItems.get(getAdapterPosition()).setIsPresent(Analytics.YesNo.YES.getValue());
                        radio_button_present.setChecked(true);
                    }

                }
            });

            radio_button_absent.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    AttendanceItem model = filteredItems.get(getAdapterPosition());
                    editable = false;
                    radio_group_attendance.setBackground(ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, AttendanceAdapter.this.context));

                    filteredItems.get(getAdapterPosition()).setIsPresent(Analytics.YesNo.NO.getValue());
                    radio_button_absent.setChecked(true);

                }
            });
            // A tap on the row itself passes the current item to listener, which is called without
            // a null check and so must be set.
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(filteredItems.get(getAdapterPosition()));
                }
            });
        }

    }

    /**
     * Null until replaceItems() or a filter run has set it.
     */
    public ArrayList<AttendanceItem> getAllItems() {
        return allItems;
    }

    public interface OnItemClickListener {
        void onItemClick(AttendanceItem demo);
    }

    /**
     * Matches by student id and swaps in the new object at the first match in each list; an id
     * found in neither list leaves both unchanged. allItems must already be set by replaceItems()
     * or a filter run. Nothing is redrawn here, so the row shows the new item when it is next
     * bound.
     */
    public void updateItem(AttendanceItem item) {

        for (int i = 0; i < filteredItems.size(); i++) {
            if (item.getStudentId() == filteredItems.get(i).getStudentId()) {
                filteredItems.set(i, item);
                break;
            }
        }

        for (int i = 0; i < allItems.size(); i++) {
            if (item.getStudentId() == allItems.get(i).getStudentId()) {
                allItems.set(i, item);
                break;
            }
        }
    }
}
