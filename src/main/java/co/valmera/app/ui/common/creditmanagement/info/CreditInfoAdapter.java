/*
 * Lists ways to earn coins in a RecyclerView, one row per item showing its text and amount. The
 * list starts as whatever the caller passes. replaceItems refills it in place and tells the view
 * that every row changed.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.credit.CreditInfo;
import co.valmera.llp.R;

import java.util.ArrayList;

public class CreditInfoAdapter extends RecyclerView.Adapter<CreditInfoAdapter.CreditInfoViewHolder> {

    public LayoutInflater inflater;
    public ArrayList<CreditInfo.CreditInfoItem> items;

    public CreditInfoAdapter(ArrayList<CreditInfo.CreditInfoItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The held list is cleared and refilled rather than swapped, so the object passed to the
     * constructor stays the one in use. notifyDataSetChanged redraws every row, since any position
     * may now hold a different item.
     */
    public void replaceItems(ArrayList<CreditInfo.CreditInfoItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CreditInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreditInfoViewHolder(inflater.inflate(R.layout.row_credit_info, parent, false));
    }

    @Override
    public void onBindViewHolder(CreditInfoViewHolder holder, int position) {
        holder.tv_reason.setText(items.get(position).getText());
        // String.valueOf turns the amount into text first, because setText given a bare int reads
        // it as a string resource id.
        holder.tv_num_credits.setText(String.valueOf(items.get(position).getAmount()));
    }

    public class CreditInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_reason)
        public TextView tv_reason;

        @BindView(R.id.tv_num_credits)
        public TextView tv_num_credits;

        public CreditInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
