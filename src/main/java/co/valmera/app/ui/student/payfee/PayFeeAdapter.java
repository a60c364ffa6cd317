/*
 * Lists fee instalments in a RecyclerView, one row per instalment showing its name and number, the
 * amount with tax and the tutor's name. The list it holds is the caller's own, so removeItem
 * changes what the caller sees too. Tapping a row's remove icon does not remove anything itself.
 * It reports the row's current position to the OnRemoveListener, which decides whether to call
 * removeItem or close the screen.
 */
package co.valmera.app.ui.student.payfee;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.utils.StringUtils;

public class PayFeeAdapter extends RecyclerView.Adapter<PayFeeAdapter.ViewHolder> {

    /**
     * Shared with the activity that created the adapter, not copied.
     */
    public ArrayList<FeeTransaction> transactions;
    public LayoutInflater inflater;
    public Context parentContext;

    public OnRemoveListener listener;

    /**
     * Implemented by PayFeeActivity, which calls back into removeItem or closes the screen.
     */
    public interface OnRemoveListener {
        void onRemoveInstalment(int index);
    }

    public PayFeeAdapter(ArrayList<FeeTransaction> transactions, Context context, OnRemoveListener listener) {
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(context);
        this.parentContext = context;
        this.listener = listener;
    }

    /**
     * Removes the item and then notifies the RecyclerView, so it animates only that row and shifts
     * the rows below it up.
     */
    public void removeItem(int index) {
        transactions.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_student_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);
        holder.tv_installment_name.setText(String.format(Locale.ENGLISH, "%s Instalment %d",
                transaction.getTransactionName(), transaction.getInstalmentNumber()));
        // Uses the same with-tax calculation as the activity's total, so row amounts add up to the
        // button amount.
        holder.tv_fee_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", parentContext.getString(R.string.rupee_symbol),
                StringUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue())));

        // The tutor name is set only when a tutor with a non-empty name is present.
        if (transaction.getTutor() != null && !TextUtils.isEmpty(transaction.getTutor().getName()))
            holder.tv_tutor_name.setText(transaction.getTutor().getName());

        // The position is read at click time, not bind time, so it stays correct after earlier
        // rows are removed.
        holder.iv_remove_installment.setOnClickListener(v -> listener.onRemoveInstalment(holder.getAdapterPosition()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_installment_name)
        public TextView tv_installment_name;

        @BindView(R.id.iv_remove_installment)
        public ImageView iv_remove_installment;

        @BindView(R.id.tv_tutor_name)
        public TextView tv_tutor_name;

        @BindView(R.id.tv_fee_amount)
        public TextView tv_fee_amount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
