/*
 * Shows a fee record's instalments as RecyclerView rows and turns row clicks into calls on an
 * InstalmentActionListener. onBindViewHolder reads one FeeRecordInstalment and sets the row's
 * title, text colours, date label, action buttons, notes link, amounts and EMI banner. It uses the
 * instalment's active, paid, remarks, amount and tax fields together with the adapter-wide tax
 * type and percent. Rows are recycled, so each branch sets every view it touches to a definite
 * state. The inner view holder reads the adapter's list and listener at click time, finding its
 * row through getAdapterPosition; the list is shared with the caller, and binding rewrites each
 * instalment's due date.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.Analytics.InstalmentStatus;
import co.valmera.app.utils.Analytics.TaxType;
import co.valmera.app.utils.Analytics.YesNo;

public class PaymentsInstallmentsAdapter extends RecyclerView.Adapter<PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder> {

    public Context context;
    /**
     * Same list object the caller passed in. Changes made by the caller or by binding are visible
     * on both sides, and the caller must notify the adapter after changing it.
     */
    public ArrayList<FeeRecordInstalment> instalments;
    /**
     * Resolved once from the int code in the constructor; it selects which of the three amount
     * layouts every row uses.
     */
    public TaxType taxType;
    /**
     * Read only for unpaid rows under FEES_EXCLUDING_TAX; paid rows use their own stored tax
     * value.
     */
    public float taxPercent;
    /**
     * May stay null. Each click handler checks it, so clicks are simply ignored until setListener
     * is called.
     */
    public InstalmentActionListener listener;

    public PaymentsInstallmentsAdapter(Context context, ArrayList<FeeRecordInstalment> instalments,
                                       int taxType, float taxPercent, boolean isCourseBundled) {
        this.context = context;
        this.instalments = instalments;
        // Converts the int code into the enum that onBindViewHolder compares against its three tax
        // cases.
        this.taxType = TaxType.valueOfTax(taxType);
        this.taxPercent = taxPercent;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, because size is called directly.
        return instalments.size();
    }

    public void setListener(InstalmentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public PaymentsInstallmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the root's layout params are kept.
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_installment, parent, false);
        return new PaymentsInstallmentsViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(PaymentsInstallmentsViewHolder holder, int position) {

        FeeRecordInstalment instalment = instalments.get(position);
        // Titles are one-based: position 0 shows "Instalment 1".
        int index = position + 1;
        // Both branches set all four amount colours, because a recycled holder may still carry the
        // other state's colours.
        if (instalment.getIsActive() == YesNo.YES.getValue()) {
            holder.tv_instalment_name.setText("Instalment ".concat(String.valueOf(index)));
            holder.tv_instalment_due_date.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_instalment_total_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_instalment_tax_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_instalment_fee_amount.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            // For position 2 this gives "Instalment 3 (" plus the INACTIVE name plus ")".
            String name = "Instalment ".concat(String.valueOf(index))
                    .concat(" (")
                    .concat(InstalmentStatus.INACTIVE.getName().concat(")"));
            holder.tv_instalment_name.setText(name);
            holder.tv_instalment_due_date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_instalment_total_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_instalment_tax_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.tv_instalment_fee_amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }

        // Paid rows show the receipt date, the paid label and download, and hide edit, delete and
        // their divider. Unpaid rows show the reverse, so every recycled row gets all six
        // settings.
        if (instalment.getIsPaid() == YesNo.YES.getValue()) {
            holder.tv_instalment_due_date_heading.setText("Receipt Date");
            // Parses the stored value as yyyy-MM-dd and shows it as day, short month name and
            // year.
            holder.tv_instalment_due_date.setText(StringUtils.convertDateFormat(instalment.getReceiptDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            holder.tv_instalment_is_paid.setVisibility(View.VISIBLE);
            holder.tv_instalment_edit.setVisibility(View.GONE);
            holder.tv_instalment_delete.setVisibility(View.GONE);
            holder.view_vertical_divider.setVisibility(View.GONE);
            holder.tv_instalment_download.setVisibility(View.VISIBLE);
        } else {
            holder.tv_instalment_due_date_heading.setText("Due Date");
            holder.tv_instalment_due_date.setText(StringUtils.convertDateFormat(instalment.getDueDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            holder.tv_instalment_is_paid.setVisibility(View.GONE);
            holder.tv_instalment_edit.setVisibility(View.VISIBLE);
            holder.tv_instalment_delete.setVisibility(View.VISIBLE);
            holder.view_vertical_divider.setVisibility(View.VISIBLE);
            holder.tv_instalment_download.setVisibility(View.GONE);
        }

        //Normalise the due date to yyyy-MM-dd
        if (instalment.isExcludeDiscount()) {
            instalment.setDueDate(instalment.getDueDate());
        } else {
            // The result is written back into the shared model only when the conversion returns
            // non-null; otherwise the stored value is kept. Because this runs after the date was
            // displayed, a later bind of the same item reads the rewritten value.
            String date = StringUtils.convertDateFormat(instalment.getDueDate(), context.getString(R.string.date_format_Z_gmt), "yyyy-MM-dd");
            if (date != null) instalment.setDueDate(date);
        }

        // TextUtils.isEmpty is true for both null and "", so the notes link appears only when
        // there is remark text.
        if (TextUtils.isEmpty(instalment.getRemarks())) {
            holder.tv_instalment_view_notes.setVisibility(View.GONE);

        } else {

            holder.tv_instalment_view_notes.setVisibility(View.VISIBLE);
        }

        // Only these three tax types set the tax heading and amount texts. Amounts use
        // Locale.ENGLISH so the decimal separator is a dot on every device, with two decimals.
        if (taxType == TaxType.NO_TAX) {
            holder.tv_instalment_tax_heading.setText(TaxType.NO_TAX.getName());
            // With no tax the tax line is the currency symbol followed by a bare "0", and fee and
            // total both equal the discounted amount.
            holder.tv_instalment_tax_amount.setText(context.getString(R.string.rupee_symbol).concat("0"));
            holder.tv_instalment_fee_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", instalment.getDiscountedAmount()));
            holder.tv_instalment_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", instalment.getDiscountedAmount()));
        } else if (taxType == TaxType.FEES_INCLUDING_TAX) {
            holder.tv_instalment_tax_heading.setText(TaxType.FEES_INCLUDING_TAX.getName());
            // The tax line is fixed text, and fee and total are the same discounted amount,
            // because the tax sits inside the fee.
            holder.tv_instalment_tax_amount.setText("Taxes included");
            holder.tv_instalment_fee_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", instalment.getDiscountedAmount()));
            holder.tv_instalment_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", instalment.getDiscountedAmount()));
        } else if (taxType == TaxType.FEES_EXCLUDING_TAX) {
            holder.tv_instalment_tax_heading.setText(TaxType.FEES_EXCLUDING_TAX.getName());
            // The tax is the percent times the discounted amount divided by 100, taken from the
            // instalment's stored tax value when paid, or the adapter's current percent otherwise.
            // For example, 1000 at 18 gives 180.00 tax and a total of 1180.00.
            double taxValue = instalment.getIsPaid() == YesNo.YES.getValue() ?
                    (instalment.getTaxValue() * instalment.getDiscountedAmount() / 100) :
                    (taxPercent * instalment.getDiscountedAmount() / 100);
            holder.tv_instalment_tax_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", taxValue));
            double totalFee = instalment.getDiscountedAmount() + taxValue;
            holder.tv_instalment_fee_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", instalment.getDiscountedAmount()));
            holder.tv_instalment_total_amount.setText(String.format(Locale.ENGLISH, context.getString(R.string.rupee_symbol)
                    + "%.2f", totalFee));
        }
        // The EMI banner shows only when getEzEMIActive equals the YES code; any other value hides
        // it.
        if (instalment.getEzEMIActive() == YesNo.YES.getValue())
            holder.llPayViaEzCredAvailable.setVisibility(View.VISIBLE);
        else holder.llPayViaEzCredAvailable.setVisibility(View.GONE);

    }

    /**
     * Non-static inner class so the click handlers can read the adapter's current instalments and
     * listener rather than a copy taken at bind time.
     */
    public class PaymentsInstallmentsViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_instalment_name)
        public TextView tv_instalment_name;

        @BindView(R.id.tv_instalment_is_paid)
        public TextView tv_instalment_is_paid;

        @BindView(R.id.tv_instalment_view_notes)
        public TextView tv_instalment_view_notes;

        @BindView(R.id.tv_instalment_tax_heading)
        public TextView tv_instalment_tax_heading;

        @BindView(R.id.tv_instalment_fee_amount)
        public TextView tv_instalment_fee_amount;

        @BindView(R.id.tv_instalment_tax_amount)
        public TextView tv_instalment_tax_amount;

        @BindView(R.id.tv_instalment_due_date_heading)
        public TextView tv_instalment_due_date_heading;

        @BindView(R.id.tv_instalment_due_date)
        public TextView tv_instalment_due_date;

        @BindView(R.id.tv_instalment_total_amount)
        public TextView tv_instalment_total_amount;

        @BindView(R.id.tv_instalment_download)
        public TextView tv_instalment_download;

        @BindView(R.id.tv_instalment_edit)
        public TextView tv_instalment_edit;

        @BindView(R.id.tv_instalment_delete)
        public TextView tv_instalment_delete;

        @BindView(R.id.view_vertical_divider)
        public View view_vertical_divider;

        @BindView(R.id.llPayViaEzCredAvailable)
        public LinearLayout llPayViaEzCredAvailable;

        public PaymentsInstallmentsViewHolder(Context context, View view) {
            super(context, view);
            // Creates the matching _ViewBinding object, which fills the fields below and routes
            // clicks to the @OnClick methods.
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tv_instalment_view_notes)
        public void onViewRemarksClicked() {
            // getAdapterPosition returns -1 when the holder has no current adapter position, for
            // example while its row is being removed; indexing the list then would throw.
            int pos = getAdapterPosition();
            if (pos == -1) {
                return;
            }

            if (listener != null) {
                listener.onViewRemarks(instalments.get(pos).getRemarks());
            }
        }

        @OnClick(R.id.tv_instalment_delete)
        public void onDeleteClicked() {
            int pos = getAdapterPosition();
            if (pos == -1) {
                return;
            }

            FeeRecordInstalment instalment = instalments.get(pos);
            // Delete requests are forwarded only for active instalments; an inactive one gets a
            // toast instead and the listener is not called.
            if (instalment.getIsActive() == YesNo.YES.getValue()) {
                if (listener != null)
                    listener.onDeleteInstalment(pos, instalments.get(pos));
            } else {
                showToast("Make Instalment active first !!");
            }
        }

        @OnClick(R.id.tv_instalment_download)
        public void onDownloadClicked() {
            int pos = getAdapterPosition();
            if (pos == -1)
                return;

            // The button is visible only on paid rows, but this handler itself does not check the
            // paid flag.
            if (listener != null)
                listener.onDownloadInstalment(pos, instalments.get(pos));
        }

        @OnClick(R.id.tv_instalment_edit)
        public void onEditClicked() {
            int pos = getAdapterPosition();
            if (pos == -1) {
                return;
            }
            if (listener != null) {
                // An exception thrown by the listener's edit handling is caught and printed here,
                // so it does not propagate out of the click.
                try {
                    listener.onEditInstalment(pos, instalments.get(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Positions passed to these callbacks are adapter positions at click time. Any change to the
     * list must be made on the shared list and followed by a notify call on the adapter.
     */
    public interface InstalmentActionListener {
        void onViewRemarks(String remarks);

        void onDeleteInstalment(int position, FeeRecordInstalment instalment);

        void onDownloadInstalment(int position, FeeRecordInstalment instalment);

        void onEditInstalment(int position, FeeRecordInstalment instalment);
    }
}
