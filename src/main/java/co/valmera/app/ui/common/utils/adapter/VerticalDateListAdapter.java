/*
 * Shows a list of day cells, each with day name, day number and month, and keeps one selected
 * position. The selection changes through selectAndRefresh from outside or through a tap on a row.
 * A tap stores the tapped position, informs the listener and redraws every row. onBindViewHolder
 * styles each cell by checking, in order, whether it is selected, whether it is marked, and
 * whether it sits at defaultPosition.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import co.valmera.app.ui.common.utils.adapter.DateSelectionListener;

public class VerticalDateListAdapter extends RecyclerView.Adapter<VerticalDateListAdapter.VerticalDateViewHolder> {
    public DateSelectionListener listener;
    /**
     * Starts at 0, so the first cell is drawn as selected until another position is set.
     */
    public int selectedPosition;
    /**
     * Affects only text color, and only for a cell that is neither selected nor marked.
     */
    public int defaultPosition = 30;
    public ArrayList<VerticalDayModelSelected> dates;
    /**
     * Compared with each item's getDate() by string equality.
     */
    public ArrayList<String> markedDates = new ArrayList<>();
    public Context context;

    public VerticalDateListAdapter(Context context, ArrayList<VerticalDayModelSelected> dates) {
        this.context = context;
        this.dates = dates;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public VerticalDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_list, parent, false);
        return new VerticalDateViewHolder(view);
    }

    public void setListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Scans linearly and returns the first index whose date equals dateStr, or -1 when none
     * matches; for dates "a","b" and input "b" the result is 1.
     */
    public Integer indexOfDate(String dateStr) {
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getDate().equals(dateStr)) {
                return i;
            }
        }
        return -1;
    }

    public void selectAndRefresh(int selectedPostion) {
        setSelectedPosition(selectedPostion);
        // The whole list is redrawn because both the previously and the newly selected cells
        // change style.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VerticalDateViewHolder holder, int position) {
        VerticalDayModelSelected dayObject = dates.get(position);
        holder.tv_day.setText(dayObject.getDayText());
        holder.tv_date.setText(String.valueOf(dayObject.getDateNumber()));
        holder.tv_month.setText(dayObject.getMonthText());
        // With selectedPosition 2 and defaultPosition 30, cell 2 gets the blue background and
        // primary text even when marked. A marked cell gets the green background. Cell 30, if
        // unmarked, gets no background but primary text.
        if (selectedPosition == position) {
            holder.ll_date.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_light_blue_r5));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            if (dayObject.isAlreadyMarked() || markedDates.contains(dayObject.getDate())) {
                holder.ll_date.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_light_green_r5));
                holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
                holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
            } else {
                // The background is reset explicitly because a recycled view may still hold the
                // previous row's drawable.
                holder.ll_date.setBackgroundDrawable(null);
                if (defaultPosition == position) {
                    holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
                    holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.color_99000000));
                }
            }
        }
    }

    public void setMarkedDates(ArrayList<String> markedDates) {
        // Only the reference changes; rows show the new marks after a notify call such as
        // selectAndRefresh.
        this.markedDates = markedDates;
    }

    /**
     * Non-static inner class, so a tap can write the adapter's selectedPosition and call its
     * notify methods directly.
     */
    public class VerticalDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.tv_day)
        public TextView tv_day;
        @BindView(R.id.rl_date)
        public RelativeLayout rl_date;
        @BindView(R.id.ll_date)
        public LinearLayout ll_date;
        @BindView(R.id.tv_month)
        public TextView tv_month;

        public VerticalDateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION comes back when the row is being removed or the data changed since the
            // last layout, so such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = position;
            // setListener must have been called before any tap, since listener is used without a
            // null check.
            listener.onDateSelected(position);
            notifyDataSetChanged();
        }

    }
}
