/*
 * Shows fee transactions as rows with a name, a tax-inclusive amount, an instalment label and a
 * due date, and lets the user either open a transaction or toggle it in a multi-selection. The
 * constructor fixes the display mode, the date format and a reference time. onBindViewHolder reads
 * each FeeTransaction and, outside selection mode, the presenter's tax value. A click on a
 * ViewHolder either goes to the ItemActionListener or updates both the transaction's selected flag
 * and selectedTransactions. The list passed in is held rather than copied, so addTransactions and
 * clearTransactions change the caller's list too.
 */
package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.llp.R;

import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public class UnpaidUpcomingAdapter extends RecyclerView.Adapter<UnpaidUpcomingAdapter.ViewHolder> {

    public Context mContext;
    public boolean highlightDue;
    public ArrayList<FeeTransaction> transactions;
    public LayoutInflater inflater;
    public long creationTime;
    public SimpleDateFormat dateFormat;
    public ItemActionListener listener;
    public MvpPresenter<? extends MvpView> parent;
    public boolean selectionMode;
    public HashSet<FeeTransaction> selectedTransactions;

    public UnpaidUpcomingAdapter(Context context, ArrayList<FeeTransaction> transactions, ItemActionListener listener, boolean highlightDue, boolean selectionMode, MvpPresenter<? extends MvpView> parent) {
        mContext = context;
        this.highlightDue = highlightDue;
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(context);
        // Due dates are shown relative to this moment rather than to each bind time, so every row
        // uses the same reference even when it is bound later.
        this.creationTime = System.currentTimeMillis();
        this.listener = listener;
        // The English locale keeps parsing independent of the device's language, and GMT keeps it
        // independent of the device's time zone.
        this.dateFormat = new SimpleDateFormat(mContext.getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.parent=parent;
        this.selectionMode=selectionMode;
        selectedTransactions=new HashSet<>();
    }

    public interface ItemActionListener {
        void onTransactionClicked(FeeTransaction transaction);

        void onSelectionModeChanged(boolean multiSelectionEnabled);
    }

    public void clearSelection(){
        selectedTransactions.clear();
    }

    /**
     * Returns a new list, so the caller can change it without touching the selection; its order
     * follows the HashSet, not the adapter's rows.
     */
    public ArrayList<FeeTransaction> getSelectedItems() {
        return new ArrayList<>(selectedTransactions);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void addTransactions(ArrayList<FeeTransaction> transactions) {
        this.transactions.addAll(transactions);
        notifyDataSetChanged();
    }

    public void clearTransactions() {
        this.transactions.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_unpaid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);

        // A row is highlighted only in selection mode, with a non-empty selection, when its own
        // flag is set. In every other case the flag is reset to false, so a stale flag cannot
        // survive a rebind.
        if (selectionMode && selectedTransactions.size()>0 && transaction.isSelected()) {
            holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryWith10Alpha));
        } else {
            holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            transaction.setIsSelected(false);
        }

        if(selectionMode){
            holder.tv_name.setText(transaction.getTransactionName());
        }else{
            holder.tv_name.setText(transaction.getStudent().getName());
        }
        // In selection mode the transaction's own tax value applies, otherwise the presenter's
        double amount;
        if(selectionMode) {
            amount = StringUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        }else{
            amount = StringUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), parent.getTaxValue());
        }
        // For example, a computed amount of 1234.5 is shown as the rupee symbol followed by
        // 1234.50.
        holder.tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", mContext.getString(R.string.rupee_symbol), amount));
        if(selectionMode){
            holder.tv_installment.setText(String.format(Locale.ENGLISH, "Installment - %d", transaction.getInstalmentNumber()));
        }else {
            holder.tv_installment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", transaction.getTransactionName(), transaction.getInstalmentNumber()));
        }
        // isActive is an int compared against the YES value. Inactive rows get secondary-colour
        // name and amount text, and below they show an inactive label instead of a date.
        if (transaction.getIsActive() == Analytics.OptInOptions.YES.getValue()){
            holder.tv_amount.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            holder.tv_name.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        } else {
            holder.tv_amount.setTextColor(ContextCompat.getColor(mContext,R.color.colorSecondaryText));
            holder.tv_name.setTextColor(ContextCompat.getColor(mContext,R.color.colorSecondaryText));
        }
        if (highlightDue) {
            holder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.red3));
        } else {
            holder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
        }
        if (transaction.getIsActive() == Analytics.OptInOptions.YES.getValue()) {
            try {
                // The result is rounded to whole days against creationTime, giving an 'in N days'
                // style phrase for future dates and an 'N days ago' style phrase for past ones. If
                // parsing fails, the date text is left as it was.
                holder.tv_date.setText(DateUtils.getRelativeTimeSpanString(dateFormat.parse(transaction.getDueDate()).getTime(), creationTime, DateUtils.DAY_IN_MILLIS));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.tv_date.setText(Analytics.InstalmentStatus.INACTIVE.getName().concat(" Instalment"));
        }
        // Only the last row hides its divider and shows the footer; because rows are recycled,
        // both views are set in each branch.
        if (position == transactions.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
            holder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
            holder.common_layout_footer.setVisibility(View.GONE);
        }

        // The credit-available strip is shown only when the transaction's EMI flag equals the YES
        // value.
        if (transaction.getEzEMIActive() == Analytics.OptInOptions.YES.getValue()) {
            holder.llEzCreditAvailable.setVisibility(View.VISIBLE);
        } else {
            holder.llEzCreditAvailable.setVisibility(View.GONE);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_amount)
        public TextView tv_amount;
        @BindView(R.id.tv_installment)
        public TextView tv_installment;
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.root_view)
        public LinearLayout root_view;
        @BindView(R.id.v_divider)
        public View v_divider;
        @BindView(R.id.common_layout_footer)
        public View common_layout_footer;
        @BindView(R.id.llEzCreditAvailable)
        public LinearLayout llEzCreditAvailable;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root_view)
        public void onRootViewClicked() {
            // With nothing selected, a click opens the transaction; once any row is selected, a
            // click toggles the row instead, whatever selectionMode is. getAdapterPosition can
            // return NO_POSITION while the list is changing, so it is checked before indexing.
            if(selectedTransactions.size()==0) {
                int clickedPos = getAdapterPosition();
                if (listener != null && clickedPos != RecyclerView.NO_POSITION)
                    listener.onTransactionClicked(transactions.get(clickedPos));
            } else {
                int pos = getAdapterPosition();
                // Clicks on inactive transactions are ignored, so they can be neither selected nor
                // deselected.
                if (pos != RecyclerView.NO_POSITION && transactions.get(pos).getIsActive() == Analytics.OptInOptions.YES.getValue()) {

                    if (transactions.get(pos).isSelected()) {
                        transactions.get(pos).setIsSelected(false);
                        selectedTransactions.remove(transactions.get(pos));
                    } else {
                        transactions.get(pos).setIsSelected(true);
                        selectedTransactions.add(transactions.get(pos));
                    }
                    // Rebinding the row lets onBindViewHolder apply or remove the highlight based
                    // on the new flag.
                    notifyItemChanged(pos);
                }
                // When the last selected row is toggled off, the listener is told that
                // multi-selection has ended.
                if(selectedTransactions.size()==0 && listener!=null){
                    listener.onSelectionModeChanged(false);
                }
            }
        }
    }
}
