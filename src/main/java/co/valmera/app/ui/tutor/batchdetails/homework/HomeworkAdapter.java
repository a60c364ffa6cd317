/*
 * Feeds a RecyclerView from one flat list of HomeworkDateItem entries, in which some entries are
 * month headers and the rest are homework rows. getItemViewType picks the row kind from
 * isOnlyHeader, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in.
 * When filling a row, the presenter decides whether the status goes into the submissions view or a
 * tinted status badge, and it formats the header month. The constructor keeps the caller's list by
 * reference, so addItems and clearItems change that list too. Taps on homework rows go to an
 * optional OnItemClickListener.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkPresenter;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkView;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

public class HomeworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two constants are only compared with each other, and onCreateViewHolder treats any type
     * other than VIEW_TYPE_NORMAL as a header.
     */
    public static final int VIEW_TYPE_HEADER = 1221;
    public static final int VIEW_TYPE_NORMAL = 1121;

    public Context context;
    public ArrayList<HomeworkDateItem> items;
    public HomeworkPresenter<HomeworkView> presenter;

    public OnItemClickListener listener;

    public HomeworkAdapter(Context context, HomeworkPresenter<HomeworkView> presenter, ArrayList<HomeworkDateItem> items) {
        this.context = context;
        this.presenter = presenter;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isOnlyHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeworkDateItem homeworkDateItem = items.get(position);
        if (holder.getItemViewType() == VIEW_TYPE_NORMAL) {
            HomeworkItemViewHolder viewHolder = (HomeworkItemViewHolder) holder;
            viewHolder.tv_homework_name.setText(homeworkDateItem.getTopic());

            // Exactly one of the two status views is visible in each row. Both visibilities are
            // set on every bind because a recycled holder keeps whatever state it last had.
            if (presenter.shouldShowSubmissions()) {
                viewHolder.tv_hw_status.setVisibility(View.GONE);
                viewHolder.tv_submissions.setVisibility(View.VISIBLE);
                viewHolder.tv_submissions.setText(homeworkDateItem.getStatus());
            } else {
                viewHolder.tv_submissions.setVisibility(View.GONE);
                viewHolder.tv_hw_status.setVisibility(View.VISIBLE);
                viewHolder.tv_hw_status.setText(homeworkDateItem.getStatus());
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so getStatusColor must return a parsable colour such as #RRGGBB. The result
                // tints the badge's background drawable.
                ImageLoader.setDrawableColor(viewHolder.tv_hw_status.getBackground(), Color.parseColor(homeworkDateItem.getStatusColor()));
            }

            viewHolder.tv_assignee_name.setText(String.format(Locale.getDefault(), "by %s", homeworkDateItem.getTutorName()));
            viewHolder.tv_time.setText(StringUtils.formatDate(homeworkDateItem.getSubmissionDate(), "dd MMM yyyy, hh:mm aa"));

            // The footer shows only under the final row. With 10 items, only position 9 shows it.
            if (position == items.size() - 1) {
                viewHolder.common_layout_footer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.common_layout_footer.setVisibility(View.GONE);
            }

        } else {
            HomeworkHeaderViewHolder viewHolder = (HomeworkHeaderViewHolder) holder;
            // A header shows only the month and year, formatted by the presenter from the entry's
            // sort timestamp.
            viewHolder.tv_heading.setText(presenter.formatDate(homeworkDateItem.getSortByDateLong(), "MMM yyyy"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.item_batch_homework, parent, false);
            return new HomeworkItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_section, parent, false);
            return new HomeworkHeaderViewHolder(view);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(ArrayList<HomeworkDateItem> homeworkDateItems) {
        items.addAll(homeworkDateItems);
        // A full refresh is used rather than an insert notification because the row that used to
        // be last must rebind to hide its footer.
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * With an empty list, size() - 1 is -1 and get throws IndexOutOfBoundsException, so the list
     * must hold at least one item.
     */
    public HomeworkDateItem getLastItem() {
        return items.get(items.size() - 1);
    }

    public class HomeworkItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_homework_name)
        public TextView tv_homework_name;
        @BindView(R.id.tv_submissions)
        public TextView tv_submissions;
        @BindView(R.id.tv_assignee_name)
        public TextView tv_assignee_name;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_hw_status)
        public TextView tv_hw_status;
        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        public HomeworkItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                // The position is read when the click happens, not when the row was bound, so it
                // stays right after inserts or removals. NO_POSITION means the holder is being
                // removed or is waiting for layout.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }

    public class HomeworkHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_heading)
        public TextView tv_heading;

        public HomeworkHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HomeworkDateItem homeworkDateItem);
    }
}
