/*
 * Keeps its own copy of an enquiry's history entries and binds each entry to a row. setHistory
 * replaces the whole list and redraws it, and times are turned into text through the presenter
 * passed in.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.llp.R;

import java.util.ArrayList;

/** The rows of an enquiry's history: title, message, assignee (when any) and time. */
public class EnquiryHistoryAdapter extends RecyclerView.Adapter<EnquiryHistoryAdapter.HistoryViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Owned by the adapter: setHistory copies entries in, so later changes to the caller's list do
     * not show.
     */
    public final ArrayList<EnquiryHistory> history = new ArrayList<>();
    public final EnquiryHistoryPresenter<EnquiryHistoryView> presenter;

    public EnquiryHistoryAdapter(Context context, EnquiryHistoryPresenter<EnquiryHistoryView> presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    public void setHistory(ArrayList<EnquiryHistory> entries) {
        // Cleared before copying, so a null list empties the rows instead of keeping the old ones.
        history.clear();
        if (entries != null) {
            history.addAll(entries);
        }
        // The whole list is redrawn, since entries are replaced and not appended.
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.item_enquiry_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        EnquiryHistory entry = history.get(position);
        // A null title shows as blank text, so a recycled row never keeps an old title.
        holder.tv_history_title.setText(entry.getTitle() == null ? "" : entry.getTitle());
        holder.tv_history_message.setText(presenter.formatTime(entry.getMessageText())); // a follow-up's time as a date, other text as it is
        // Visibility is set on every bind, both ways, because rows are recycled; an empty message
        // hides the line even though setText ran.
        holder.tv_history_message.setVisibility(TextUtils.isEmpty(entry.getMessageText()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(entry.getAssignee())) {
            holder.tv_history_assignee.setVisibility(View.GONE);
        } else {
            holder.tv_history_assignee.setVisibility(View.VISIBLE);
            holder.tv_history_assignee.setText("Assigned to " + entry.getAssignee());
        }
        holder.tv_history_time.setText(presenter.formatTime(entry.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv_history_title;
        public final TextView tv_history_message;
        public final TextView tv_history_assignee;
        public final TextView tv_history_time;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            tv_history_title = itemView.findViewById(R.id.tv_history_title);
            tv_history_message = itemView.findViewById(R.id.tv_history_message);
            tv_history_assignee = itemView.findViewById(R.id.tv_history_assignee);
            tv_history_time = itemView.findViewById(R.id.tv_history_time);
        }
    }
}
