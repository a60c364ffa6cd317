/*
 * Feeds a list of coin transactions to a RecyclerView, one row per entry, showing the amount, the
 * action text and a date. The adapter keeps the list reference passed to its constructor. That
 * list grows as pages arrive through addItems, which tells the view only about the appended range.
 * Dates are formatted by the shared presenter, so the presenter must be supplied before any row is
 * bound.
 */
package co.valmera.app.ui.common.creditmanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Locale;

public class CreditHistoryAdapter extends RecyclerView.Adapter<CreditHistoryAdapter.CreditHistoryViewHolder> {

    public ArrayList<CreditsHistory> items;
    public LayoutInflater inflater;
    public CreditManagementPresenter<CreditManagementView> presenter;

    public CreditHistoryAdapter(ArrayList<CreditsHistory> items, Context context, CreditManagementPresenter<CreditManagementView> presenter) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(CreditHistoryViewHolder holder, int position) {
        CreditsHistory creditsHistory = items.get(position);
        // A negative amount is shown as its absolute value with the word Debited, e.g. -50 becomes
        // "50 Coins Debited". Zero and positive amounts read Credited, e.g. 0 gives "0 Coins
        // Credited".
        if (creditsHistory.getAmount() < 0) {
            holder.tv_points.setText(String.format(Locale.ENGLISH, "%d Coins Debited", Math.abs(creditsHistory.getAmount())));
        }
        else {
            holder.tv_points.setText(String.format(Locale.ENGLISH, "%d Coins Credited", creditsHistory.getAmount()));
        }
        holder.tv_action.setText(creditsHistory.getAction());
        holder.tv_time.setText(presenter.getFormattedDate(creditsHistory.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CreditHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreditHistoryViewHolder(inflater.inflate(R.layout.row_credit_history, parent, false));
    }

    public void addItems(ArrayList<CreditsHistory> items) {
        // An empty batch is ignored, so no zero-length insert is announced.
        if (items.size() > 0) {
            this.items.addAll(items);
            // The new entries sit at the end, so the first inserted position is the new size minus
            // the batch size. For example, 10 existing rows plus 5 new ones notifies 5 rows
            // starting at position 10.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public class CreditHistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_points)
        public TextView tv_points;

        @BindView(R.id.tv_action)
        public TextView tv_action;

        @BindView(R.id.tv_time)
        public TextView tv_time;

        public CreditHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
