/*
 * Lists paid fee transactions in a RecyclerView, one item_paid row each. The adapter works on the
 * caller's list directly, and clear and addTransactions change it and redraw every row.
 * onBindViewHolder fills in the title, the amount with tax, the installment label, the receipt
 * date and the payment icon. showTransactionName picks whether rows are titled by transaction or
 * by student. A click resolves the row's current position to its transaction and passes it to the
 * listener.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ImageUtils;

public class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.ViewHolder> {

    /**
     * Assigned straight from the constructor argument, so clearing or adding here changes the
     * caller's list as well.
     */
    public ArrayList<FeeTransaction> transactions;
    public LayoutInflater inflater;
    public OnTransactionClickListener listener;
    public boolean showTransactionName;

    public Context context;
    public PaidAdapter(Context context, ArrayList<FeeTransaction> mTransactions, OnTransactionClickListener listener, boolean showTransactionName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.transactions = mTransactions;
        this.listener = listener;
        this.showTransactionName = showTransactionName;
    }

    public void clear(){
        transactions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void addTransactions(ArrayList<FeeTransaction> mTransactions){
        this.transactions.addAll(mTransactions);
        // A full refresh is needed rather than an insert notice because the former last row must
        // swap its footer for a divider.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = inflater.inflate(R.layout.item_paid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);

        // When true, the transaction name is the title and the installment line shows only the
        // number. Otherwise the student name is the title and the installment line reads like
        // "Tuition Installment - 2".
        if(showTransactionName){
            holder.tv_name.setText(transaction.getTransactionName());
        }else{
            holder.tv_name.setText(transaction.getStudent().getName());
        }

        // amount after applying the transaction's tax
        double totalAmount = CommonUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        // For example, totalAmount 1180.0 prints as the rupee symbol followed by 1180.00.
        // Locale.ENGLISH keeps the period as the decimal separator.
        holder.tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", context.getString(R.string.rupee_symbol), totalAmount));

        if(showTransactionName){
            holder.tv_installment.setText(String.format(Locale.ENGLISH, "Installment - %d",transaction.getInstalmentNumber()));
        }else{
            holder.tv_installment.setText(String.format(Locale.ENGLISH, "%s Installment - %d",
                    transaction.getTransactionName(),transaction.getInstalmentNumber()));
        }

        holder.tv_date.setText(CommonUtils.formatDate(transaction.getReceiptDate(), context.getString(R.string.date_format_Z_gmt), "dd MMMM yyyy"));


        if(transaction.getPaymentMode().equals(Analytics.PaymentMode.CASH.getValue())){
            ImageUtils.setImage(holder.iv_payment_mode,null, ContextCompat.getDrawable(context,R.drawable.ic_cash));
        }else{
            ImageUtils.setImage(holder.iv_payment_mode,null,ContextCompat.getDrawable(context,R.drawable.ic_card));
        }

        // the last item shows the footer instead of a divider
        if(position == (transactions.size()-1)){
            holder.v_divider.setVisibility(View.GONE);
            holder.common_layout_footer.setVisibility(View.VISIBLE);
        }else{
            holder.v_divider.setVisibility(View.VISIBLE);
            holder.common_layout_footer.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.iv_payment_mode)
        public ImageView iv_payment_mode;
        @BindView(R.id.tv_amount)
        public TextView tv_amount;
        @BindView(R.id.tv_installment)
        public TextView tv_installment;
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.v_divider)
        public View v_divider;
        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root_view)
        public void onRootViewClicked(){
            // The position is read at click time instead of being captured at bind, so the
            // listener gets the row's current item. Clicks that arrive while the position is
            // NO_POSITION are ignored.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                listener.onTransactionClicked(transactions.get(pos));
        }
    }

    public interface  OnTransactionClickListener{
        void onTransactionClicked(FeeTransaction feeTransaction);
    }
}
